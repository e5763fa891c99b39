package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.ActionFragment;
import com.ralvadex.dm.lib.fragments.AggregateEventFragment;
import com.ralvadex.dm.lib.fragments.RouteFragment;

import remoto.library.api.model.AggregateEventItem;
import remoto.library.api.model.DeviceFeedItem;

/**
 * One entry of the timeline (the "payload" extra): a route or a towing on its map, the events of
 * an aggregated event, or a parking or a single event. The fragment shows the content when its
 * data is there.
 */
public class TimelineActionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        DeviceFeedItem item = (DeviceFeedItem) getIntent().getSerializableExtra("payload");
        if (item == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Fragment fragment;
            if (item.getType() == DeviceFeedItem.Type.ROUTE || item.getType() == DeviceFeedItem.Type.TOWING) {
                fragment = RouteFragment.newInstance(item);
            } else if (item instanceof AggregateEventItem) {
                fragment = AggregateEventFragment.newInstance(item);
            } else {
                fragment = ActionFragment.newInstance(item);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_timeline_action;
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
