package com.ralvadex.dm.lib;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvadex.dm.lib.fragments.GasStationFragment;
import com.ralvadex.dm.lib.fragments.GasStationsListsFragment;
import com.ralvadex.dm.lib.fragments.GasStationsMapFragment;
import com.ralvadex.dm.lib.fragments.RoadAssistanceFragment;
import com.ralvadex.dm.lib.stores.multigo.MultigoStore;

/**
 * Road assistance and fuel stations. The state picks the content: 0 road assistance, 1 the
 * stations on the map, 2 the lists of the stations that the search finds, 3 the chosen station.
 * Each state after the first goes on the back stack, so back returns to the one before.
 */
public class RoadAssistanceActivity extends LocationTrackingBaseActivity {

    public static final int STATE_ROAD_ASSISTANCE = 0;
    public static final int STATE_STATIONS_MAP = 1;
    public static final int STATE_STATIONS_SEARCH = 2;
    public static final int STATE_STATION = 3;

    private View searchBar;
    private EditText searchText;
    private ImageView searchLeft;
    private View leftItemIndicator;
    private int state = STATE_ROAD_ASSISTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setTitle(R.string.ActivityRoadAssistance_Title);
        setToolbarBackButtonEnabled();
        searchBar = findViewById(R.id.RoadAssistance_SearchBar);
        searchText = (EditText) findViewById(R.id.RoadAssistance_SearchText);
        searchLeft = (ImageView) findViewById(R.id.RoadAssistance_SearchLeft);
        leftItemIndicator = findViewById(R.id.RoadAssistance_LeftItemIndicator);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (state == STATE_STATIONS_SEARCH) {
                    MultigoStore store = MultigoStore.getInstance();
                    store.setSearchName(s.toString());
                    store.setFilteredAZSes(store.search(s.toString()));
                }
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RoadAssistanceFragment.newInstance())
                    .commit();
        } else {
            updateState();
        }
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_road_assistance;
    }

    /** Each location goes on to the shown screen that uses it. */
    @Override
    public void setUpLocation(Location location) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof RoadAssistanceFragment) {
            ((RoadAssistanceFragment) shown).locationChanged(location);
        } else if (shown instanceof GasStationsMapFragment) {
            ((GasStationsMapFragment) shown).locationChanged(location);
        }
    }

    /** Shows the content of the state (see the class comment). */
    public void setState(int state) {
        Fragment fragment;
        switch (state) {
            case STATE_STATIONS_MAP:
                fragment = GasStationsMapFragment.newInstance();
                break;
            case STATE_STATIONS_SEARCH:
                fragment = GasStationsListsFragment.newInstance();
                break;
            case STATE_STATION:
                fragment = GasStationFragment.newInstance();
                break;
            default:
                getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, String.valueOf(state))
                .addToBackStack(String.valueOf(state))
                .commit();
        this.state = state;
        showSearch(state == STATE_STATIONS_SEARCH);
    }

    private void updateState() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        state = count == 0 ? STATE_ROAD_ASSISTANCE
                : Integer.parseInt(getSupportFragmentManager().getBackStackEntryAt(count - 1).getName());
        showSearch(state == STATE_STATIONS_SEARCH);
    }

    private void showSearch(boolean show) {
        searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            searchText.setText(MultigoStore.getInstance().getSearchName());
        }
    }

    /** Whether the search field shows with the stations' lists. */
    public void setShowSearchFlag(boolean show) {
        searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The search field's left icon becomes a back arrow that leaves the search. */
    public void setCurrentSearchLeftDrawableAsBack() {
        searchLeft.setImageResource(R.drawable.ic_arrow_back);
        searchLeft.setOnClickListener(v -> onBackPressed());
    }

    /** The mark that the fuel-type bar is open. */
    public void showLeftItemIndicator() {
        leftItemIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLeftItemIndicator() {
        leftItemIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_road_assistance, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.ActivityRoadAssistance_Menu_Stations) {
            if (state != STATE_STATIONS_MAP) {
                setState(STATE_STATIONS_MAP);
            }
            return true;
        } else if (id == R.id.ActivityRoadAssistance_Menu_Search) {
            setShowSearchFlag(true);
            setState(STATE_STATIONS_SEARCH);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
