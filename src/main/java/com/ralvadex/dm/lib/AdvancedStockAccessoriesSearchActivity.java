/*
 * Shows AdvancedStockAccessoriesSearchFragment in the base screen's fragment container, with the
 * intent's extras as its arguments. The toolbar's up arrow behaves like back.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;

import com.ralvadex.dm.lib.fragments.AdvancedStockAccessoriesSearchFragment;

/**
 * The search form of stock accessories.
 */
public class AdvancedStockAccessoriesSearchActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        // Added only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself. An intent without extras passes an empty Bundle.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, AdvancedStockAccessoriesSearchFragment.newInstance(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle()))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
