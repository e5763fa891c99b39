package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.SettingsFragment;

/**
 * Hosts the car's settings, SettingsFragment, whose scroll lifts the toolbar's shadow.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.SettingsActivity_Title);
        setContentVisible();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.SettingsActivity_Container, new SettingsFragment(), SettingsFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_settings;
    }

    /** The toolbar's shadow, in dp. */
    public void setToolbarShadow(int elevationDp) {
        if (getToolbar() != null) {
            ViewCompat.setElevation(getToolbar(), elevationDp * getResources().getDisplayMetrics().density);
        }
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
