package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.ui.StatisticsPanel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import remoto.library.RemotoLib;
import remoto.library.api.model.DeviceStatistics;

/**
 * The driving efficiency of one route (the "routeID" extra): its score, mileage and time, its
 * accelerations, decelerations and minutes of speeding.
 */
public class RouteEfficiencyActivity extends BaseActivity {

    private StatisticsPanel panel;
    private TextView accelerations;
    private TextView decelerations;
    private TextView speeding;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ActivityRouteEfficiency_Title);
        setToolbarBackButtonEnabled();
        panel = (StatisticsPanel) findViewById(R.id.panel);
        accelerations = (TextView) findViewById(R.id.AccelerationsCount);
        decelerations = (TextView) findViewById(R.id.DeccelerationsCount);
        speeding = (TextView) findViewById(R.id.HighSpeedSeconds);
        message = (TextView) findViewById(R.id.motionMessage);

        String routeId = getIntent().getStringExtra("routeID");
        registerLongLiveDisposable(RemotoLib.getApi().remoto()
                .routeStatistics(Preferences.getDeviceNumber(this), routeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<DeviceStatistics>(this) {
                    @Override
                    public void onNext(DeviceStatistics statistics) {
                        showStatistics(statistics);
                    }
                }));
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_route_efficiency;
    }

    private void showStatistics(DeviceStatistics statistics) {
        panel.updateInterface(statistics);
        accelerations.setText(getString(R.string.ActivityRouteEfficiency_Accelerations, statistics.getAccelerationCount()));
        decelerations.setText(getString(R.string.ActivityRouteEfficiency_Decelerations, statistics.getDeccelerationCount()));
        if (statistics.getSpeedingTime() != null) {
            speeding.setText(getString(R.string.ActivityRouteEfficiency_Speeding, statistics.getSpeedingTime().getMinutesCount()));
        }
        if (statistics.getMotivationalMessage() != null) {
            message.setText(statistics.getMotivationalMessage().getText());
        }
        setContentVisible();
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
