/*
 * Shows CarFragment in the container under CarFragment.TAG and makes the content visible at once,
 * with the tap bar left in place. The options menu adds a settings item that opens
 * SettingsActivity, and the home arrow closes the screen.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.CarFragment;

/**
 * The connected car: hosts CarFragment (the car's header cards and its timeline) under the tag
 * that the timeline's header looks it up by; the menu opens the alert settings.
 */
public class CarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ActivityCar_Title);
        setToolbarBackButtonEnabled();
        // Added only on a fresh start; after recreation the fragment manager restores the one with
        // this tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new CarFragment(), CarFragment.TAG)
                    .commit();
        }
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_car;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_car, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate finishes this activity rather than navigating to a
        // parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.ActivityCar_Menu_Settings) {
            startActivity(new android.content.Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
