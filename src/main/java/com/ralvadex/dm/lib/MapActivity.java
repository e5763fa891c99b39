/*
 * Hosts the map screen. It adds one MapFragment to the container on first creation and sets up the
 * action bar with a white-tinted back arrow and the find-my-car title. Tapping the home arrow
 * finishes the activity.
 */
package com.ralvadex.dm.lib;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

import com.ralvadex.dm.lib.fragments.MapFragment;

public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTapBar();
        setContentVisible();
        // The fragment is added only on first creation; after recreation the restored one is kept.
        // The transaction is committed straight away, without a back-stack entry.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, new MapFragment());
            ft.commit();
        }

        // The action bar setup is skipped when the theme provides no action bar.
        if (getSupportActionBar() != null) {
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back);
            Drawable wrapped = DrawableCompat.wrap(upArrow);
            DrawableCompat.setTint(wrapped, Color.WHITE);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setTitle(R.string.FindMyCar);
        }
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_map;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // finish does not consume the event, which still goes on to the superclass handler.
        if (id == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }
}
