/*
 * Loads a dealer's employees of the SERVICEMANS department type and shows them in a list. The
 * loading layout is replaced on the main thread when the list arrives. A tap passes that employee
 * to the activity's finishStepSelectMaster and closes the dialog; an error is handled by
 * DefaultDisposable and then closes the dialog.
 */
package com.ralvadex.dm.lib.dialogs;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.adapters.ServiceMastersAdapter;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ServiceSelectMasterDialog extends NotCanceledDialog {

	private ServiceRegistrationActivity cnt = null;
	private ServiceMastersAdapter adapter = null;
	private DealersStore dealersStore = DealersStore.getInstance();
	/**
	 * Holds the list last passed to initUI.
	 */
	private List<Employee> masters;

	public ServiceSelectMasterDialog(ServiceRegistrationActivity cnt, String dealerId) {
		super(cnt, R.style.DlgTheme);
		this.cnt = cnt;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

		initData(dealerId);
	}

	protected void initUI(List<Employee> masters) {
		setContentView(R.layout.dialog_service_select_master);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lst = (ListView) findViewById(R.id.DialogServiceMasters_List);
		lst.setEmptyView( findViewById(R.id.DialogServiceMasters_TextNoMasters) );

		this.masters = masters;
		// An adapter is created only for a non-empty list; otherwise none is set and the
		// empty-view text shows.
		if (this.masters != null) {
			if (this.masters.size() > 0) {
				adapter = new ServiceMastersAdapter(cnt, this.masters);
			}
		}

		lst.setAdapter(adapter);

		// The activity is told the choice before the dialog closes.
		lst.setOnItemClickListener((parent, view, position, id) -> {
			cnt.finishStepSelectMaster( adapter.getItem(position) );
			dismiss();
		});
	}

	private void initData(String dealerId) {
		// onError calls DefaultDisposable's handling first and dismisses the dialog afterwards.
		dealersStore
				.getDealerEmployees(dealerId, Department.DepartmentType.SERVICEMANS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultDisposable<List<Employee>>(cnt) {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						dismiss();
					}

					@Override
					public void onNext(List<Employee> employees) {
						super.onNext(employees);
						initUI(employees);
					}
				});
	}
}
