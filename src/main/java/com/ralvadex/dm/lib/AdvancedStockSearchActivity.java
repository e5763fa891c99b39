/*
 * Puts AdvancedStockCarsSearchFragment into the base screen's fragment container, passes the
 * intent's extras on unchanged, and makes the toolbar's up arrow act as back.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;

import com.ralvadex.dm.lib.fragments.AdvancedStockCarsSearchFragment;

/**
 * The search form of stock cars; the intent's extras (brand, model, new_cars_flag, ...) are the form's arguments.
 */
public class AdvancedStockSearchActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        // Skipped when state is restored, since the fragment manager brings the fragment back on
        // its own. An intent without extras still gives the fragment an empty Bundle rather than
        // null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, AdvancedStockCarsSearchFragment.newInstance(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle()))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
