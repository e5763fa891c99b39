/*
 * Shows dealers as markers once the map fragment reports that its map has loaded. onCreate adds a
 * new BaseMapFragment, registers showDealers as its map-loaded listener and only then calls init,
 * so no marker is added before the map exists. showDealers reads the dealers from the intent or
 * from the store, adds one marker for each dealer with coordinates, and then updates the camera.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.fragments.BaseMapFragment;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.maps.DealerOnMap;

import java.util.List;

/**
 * The dealers of the "dealers" extra (all dealers without it) as markers on a map, the camera
 * fitted to them.
 */
public class DealersMapActivity2 extends BaseActivity {

    private BaseMapFragment mapFragment;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        setTitle(R.string.DealersTitle);
        mapFragment = new BaseMapFragment();
        // commitNow runs the transaction at once, so the fragment is already added when the
        // listener is set and init is called on the next lines.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapFragment).commitNow();
        mapFragment.setOnMapLoadedListener(this::showDealers);
        mapFragment.init();
        setContentVisible();
    }

    /** Baidu builds hand the dealers on as DealerOnMap; the others as the dealers themselves. */
    private void showDealers() {
        // Only a missing extra falls back to the store; an empty list passed in gives no markers,
        // though the camera is still updated.
        List<?> dealers = (List<?>) getIntent().getSerializableExtra("dealers");
        if (dealers == null) {
            dealers = DealersStore.getInstance().getAllDealers();
        }
        // Cleared first so that a repeated call does not add the same markers twice.
        mapFragment.clearMarkers();
        if (dealers != null) {
            // Items of any other type are ignored, and a DealerShort that lacks either coordinate
            // is skipped; DealerOnMap coordinates are used as they are.
            for (Object item : dealers) {
                if (item instanceof DealerShort) {
                    DealerShort dealer = (DealerShort) item;
                    if (dealer.getLatitude() != null && dealer.getLongitude() != null) {
                        mapFragment.addMarker(new LatLng(dealer.getLatitude(), dealer.getLongitude()), R.drawable.ic_place);
                    }
                } else if (item instanceof DealerOnMap) {
                    mapFragment.addMarker(new LatLng(((DealerOnMap) item).lat, ((DealerOnMap) item).lon), R.drawable.ic_place);
                }
            }
        }
        mapFragment.cameraUpdate(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
