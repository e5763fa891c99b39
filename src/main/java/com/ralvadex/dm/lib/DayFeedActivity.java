/*
 * Hosts the day feed fragment and gives it the moment for each page, counted back from when the
 * screen was created.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.DayFeedFragment;

/**
 * The timeline of one day (DayFeedFragment). A page counts days back from the moment that the
 * screen opened: page 0 is that moment, page n is n days before it.
 */
public class DayFeedActivity extends BaseActivity {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private long loadTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so a recreated screen counts back from the new moment.
        loadTime = System.currentTimeMillis();
        setTitle(R.string.ActivityDayFeed_Title);
        setToolbarBackButtonEnabled();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DayFeedFragment.newInstance(0))
                    .commit();
        }
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_day_feed;
    }

    /** The moment whose day page itemCount shows. */
    public long getLoadTime(int itemCount) {
        // A negative count clamps to 0. For example, itemCount 3 gives loadTime minus 259,200,000,
        // which is three days back.
        return loadTime - Math.max(itemCount, 0) * DAY;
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
