/*
 * Loads all departments of a dealer, extracts the salesmen with Utils.getSalesmans, and shows them
 * in a list that replaces the loading layout. A tap passes the chosen employee to
 * finishStepSelectSalesman and closes the dialog. A load error is handled by DefaultDisposable and
 * then closes the dialog.
 */
package com.ralvadex.dm.lib.dialogs;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.adapters.ServiceSalesmanAdapter;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ServiceSelectSalesmanDialog extends NotCanceledDialog {

	private ServiceRegistrationActivity cnt = null;
	private ServiceSalesmanAdapter adapter = null;
	private DealersStore dealersStore = DealersStore.getInstance();

	public ServiceSelectSalesmanDialog(ServiceRegistrationActivity cnt, String dealerId) {
		super(cnt, R.style.DlgTheme);
		this.cnt = cnt;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

		initData(dealerId);
	}

	protected void initUI(List<Employee> salesmans) {
		setContentView(R.layout.dialog_service_select_salesman);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lst = (ListView) findViewById(R.id.DialogServiceSalesman_List);
		lst.setEmptyView( findViewById(R.id.DialogServiceSalesman_TextNoSalesman) );

		// A null or empty list leaves the adapter unset, so the empty-view text shows.
		if (salesmans != null) {
			if (salesmans.size() > 0) {
				adapter = new ServiceSalesmanAdapter(cnt, salesmans);
			}
		}

		lst.setAdapter(adapter);

		// The activity receives the tapped employee before the dialog closes.
		lst.setOnItemClickListener((parent, view, position, id) -> {
			cnt.finishStepSelectSalesman( adapter.getItem(position) );
			dismiss();
		});
	}

	private void initData(String dealerId) {
		dealersStore
				.getDealerDepartments(dealerId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultDisposable<List<Department>>(getOwnerActivity()) {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						dismiss();
					}

					@Override
					public void onNext(List<Department> departments) {
						super.onNext(departments);
						// The department list is reduced to salesmen before the UI is built, so
						// the adapter only ever sees employees.
						initUI(Utils.getSalesmans(departments));
					}
				});
	}

}
