package com.ralvadex.dm.lib;

import android.os.Bundle;

import com.ralvadex.dm.lib.fragments.StockAccessoryDetailFragment;

/**
 * One stock accessory, by the id in accessory_ID_param_key: its specs and its dealer, to call or ask for it.
 */
public class StockAccessoryDetailActivity extends BaseActivity {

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, StockAccessoryDetailFragment.newInstance(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle()))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
