/*
 * Puts StockCarDetailFragment, with the intent's extras as arguments, into the fragment container,
 * and makes the toolbar's up arrow act as back.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;

import com.ralvadex.dm.lib.fragments.StockCarDetailFragment;

/**
 * One stock car, by car_id (new_cars_flag, dealer_id): its photos, specs and dealers, to call or book a test drive.
 */
public class CarDetailActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        // The detail fragment shows its own progress until the item loads.
        setContentVisible();
        // Added only on a fresh start, because the fragment manager restores the fragment after
        // recreation. A missing extras bundle becomes an empty one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, StockCarDetailFragment.newInstance(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle()))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up event as handled once the back press has run.
        onBackPressed();
        return true;
    }
}
