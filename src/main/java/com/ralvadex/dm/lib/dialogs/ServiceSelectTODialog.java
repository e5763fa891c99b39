/*
 * Loads the planned service list for the user's vehicle model and shows it in place of the loading
 * layout; a tap passes the chosen entry to finishStepSelectTO and closes the dialog. The load
 * result is stored in a field that initUI reads, so the field is assigned before initUI is called.
 * Unlike the master and salesman dialogs, this subscriber overrides onNext and onError without
 * calling DefaultDisposable's versions, and an error only dismisses the dialog.
 */
package com.ralvadex.dm.lib.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.adapters.ServiceTOsAdapter;
import com.ralvadex.dm.lib.domain.ServiceListInfo;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ServiceSelectTODialog extends NotCanceledDialog {
    private ServiceRegistrationActivity context = null;
    /**
     * Set by the load callback and read by initUI; stays null until the first result arrives.
     */
    private List<ServiceListInfo> plannedServiceList = null;
    private ServiceTOsAdapter adapter = null;

    public ServiceSelectTODialog(ServiceRegistrationActivity context, UserVehicle userVehicle) {
        super(context, R.style.DlgTheme);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

        // The request uses the id of the vehicle's model.
        initParallel(userVehicle);
    }

    protected void initUI() {
        setContentView(R.layout.dialog_service_select_to);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lst = (ListView) findViewById(R.id.DialogServiceTOs_List);
        lst.setEmptyView( findViewById(R.id.DialogServiceTOs_TextNoTOs) );

        // A null or empty list leaves the adapter unset, so the empty-view text shows.
        if (plannedServiceList != null) {
            if (plannedServiceList.size() > 0) {
                adapter = new ServiceTOsAdapter(context, plannedServiceList);
            }
        }

        lst.setAdapter(adapter);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity is told the chosen entry before the dialog closes.
                context.finishStepSelectTO(adapter.getItem(position));
                dismiss();
            }
        });
    }

    private void initParallel(UserVehicle userVehicle) {
        ServicesStore.getInstance().getPlannedServiceListObservable(userVehicle.getModel().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultDisposable<List<ServiceListInfo>>(context) {
                    @Override
                    public void onNext(List<ServiceListInfo> services) {
                        // Assigned first because initUI builds its adapter from this field.
                        plannedServiceList = services;
                        initUI();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }
                });
    }
}
