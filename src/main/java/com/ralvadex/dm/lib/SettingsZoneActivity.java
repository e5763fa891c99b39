package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.SettingsZoneMapFragment;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import remoto.library.api.model.DeviceLocation;
import remoto.library.utils.Log;

/**
 * The geofence zone's map (SettingsZoneMapFragment), with the car where the device last was.
 */
public class SettingsZoneActivity extends BaseActivity {

    private static final String TAG = "SettingsZoneActivity";

    @Inject
    TelematicsInteractor telematicsInteractor;

    private SettingsZoneMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setTitle(R.string.ActivitySettingsZone_Title);
        setToolbarBackButtonEnabled();
        mapFragment = new SettingsZoneMapFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mapFragment)
                .commitNow();
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_settings_zone;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerVisibleLiveDisposable(telematicsInteractor.getDeviceLocation().getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCar, e -> Log.logStr(TAG, String.valueOf(e.getMessage()))));
    }

    private void showCar(DeviceLocation location) {
        mapFragment.drawCarMarker(location.getLatitude(), location.getLongitude());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
