/*
 * Shows the car's telematics screen: a title from the car extra, the sensor fragment in the
 * container, and a text line with the device's online state. The state comes from the telematics
 * store's device-state observable, which is subscribed on each resume and rendered by showState.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.fragments.CarTelematicsFragment;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import remoto.library.api.model.DeviceState;

/**
 * The car's status: the device's state and last contact, and its sensors (CarTelematicsFragment).
 * The car ("extra_car", a UserVehicle) names the screen.
 */
public class CarStatusActivity extends BaseActivity {

    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        UserVehicle vehicle = (UserVehicle) getIntent().getSerializableExtra("extra_car");
        // Falls back to the generic title when the car or its model is missing.
        if (vehicle != null && vehicle.getModel() != null) {
            setTitle(vehicle.getModel().getName());
        } else {
            setTitle(R.string.ActivityCarStatus_Title);
        }
        state = (TextView) findViewById(R.id.car_status_state);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new CarTelematicsFragment())
                    .commit();
        }
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_car_status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed in onResume rather than onCreate, so each return to the screen subscribes
        // anew. The work runs on the io scheduler, and results reach the view on the main thread.
        registerVisibleLiveDisposable(TelematicsStore.getInstance().getDeviceState().getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<DeviceState>(this) {
                    @Override
                    public void onNext(DeviceState deviceState) {
                        showState(deviceState);
                    }
                }));
    }

    private void showState(DeviceState deviceState) {
        // Any state other than ONLINE reads as offline.
        String status = deviceState.getStatus() == DeviceState.State.ONLINE
                ? getString(R.string.ActivityCarStatus_Online) : getString(R.string.ActivityCarStatus_Offline);
        // With a last sync, the state word and the formatted date fill the last-sync template;
        // without one, only the state word shows.
        if (deviceState.getLastSync() != null) {
            status = getString(R.string.ActivityCarStatus_LastSync, status, UIUtils.formatEventDate(deviceState.getLastSync(), this));
        }
        state.setText(status);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
