package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.StatisticsFragment;

import remoto.library.api.model.DeviceStatistics;

/**
 * Driving statistics by week and by day (StatisticsFragment). Keeps the statistics last shown,
 * which the share text reads; back from a day goes to the week first.
 */
public class StatisticsActivity extends BaseActivity {

    private DeviceStatistics deviceStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ActivityStatistics_Title);
        setToolbarBackButtonEnabled();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new StatisticsFragment(), StatisticsFragment.TAG)
                    .commit();
        }
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_statistics;
    }

    public DeviceStatistics getDeviceStatistics() {
        return deviceStatistics;
    }

    public void setDeviceStatistics(DeviceStatistics deviceStatistics) {
        this.deviceStatistics = deviceStatistics;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(StatisticsFragment.TAG);
        if (fragment instanceof StatisticsFragment && !((StatisticsFragment) fragment).statShouldHide()) {
            ((StatisticsFragment) fragment).backPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
