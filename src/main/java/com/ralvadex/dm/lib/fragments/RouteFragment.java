/*
 * Draws one trip on a map from a DeviceFeedItem passed in the arguments, and lets the user
 * re-centre, open efficiency stats or share a snapshot. onViewCreated reads the item (finishing
 * the activity if it is missing), wires the buttons and starts map initialization.
 * onMapInitialized then requests the route path for the stored device number and the item's ref
 * id. buildRoute sorts the way points, draws a start marker, a polyline and a finish marker, fits
 * the camera and reveals the share item for a RouteItem. startLatLng, finishLatLng and pointsList
 * are set by buildRoute and reused by re-centring and sharing, and buildRoute relies on
 * onCreateOptionsMenu having set shareMenuItem.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.RouteEfficiencyActivity;
import com.ralvadex.dm.lib.TimelineActionActivity;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import remoto.library.RemotoLib;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.LatLng;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.RoutePath;
import remoto.library.api.model.WayPoint;
import remoto.library.map.BaseMapView;
import remoto.library.map.MapMarker;
import remoto.library.map.MapPolyline;
import remoto.library.map.listeners.OnMapInitializedListener;
import remoto.library.utils.Log;
import remoto.library.utils.UiUtils;

public class RouteFragment extends BaseFragment implements OnMapInitializedListener, View.OnClickListener {

    /**
     * Argument key under which newInstance stores the serialized DeviceFeedItem.
     */
    public static final String PAYLOAD = "payload";

    /**
     * In dp; converted with dip2px each time the bounds are fitted.
     */
    private static final int BOUNDS_PADDING = 56;
    @ColorRes
    private static final int POLYLINE_COLOR = android.R.color.holo_red_dark;
    private static final int POLYLINE_WIDTH = 4;
    @DrawableRes
    private static final int START_ICON = R.drawable.ic_location_sign_start;
    @DrawableRes
    private static final int FINISH_ICON = R.drawable.ic_location_sign_finish;

    /**
     * Null until a non-empty route is built; onClick checks it before re-fitting.
     */
    private List<LatLng> pointsList;
    private LatLng startLatLng;
    private LatLng finishLatLng;

    private BaseMapView map;
    private MenuItem shareMenuItem;

    private DeviceFeedItem item;

    /**
     * Keeping the item in the arguments lets it survive fragment recreation.
     */
    public static RouteFragment newInstance(DeviceFeedItem item) {
        RouteFragment fragment = new RouteFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAYLOAD, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        if (getArguments() != null && getArguments().containsKey(PAYLOAD)) {
            item = (DeviceFeedItem) getArguments().getSerializable(PAYLOAD);
        }

        // finish does not stop this method, so it returns here explicitly.
        if (item == null) {
            getActivity().finish();
            return;
        }

        view.findViewById(R.id.centered).setOnClickListener(this);

        // Only a RouteItem whose type is ROUTE gets the stats button made clickable and visible.
        if (item instanceof RouteItem) {
            if (item.getType() == DeviceFeedItem.Type.ROUTE) {
                view.findViewById(R.id.statScreen).setOnClickListener(this);
                view.findViewById(R.id.statScreen).setVisibility(View.VISIBLE);
            }
        }
        map = (BaseMapView) view.findViewById(R.id.map);
        map.setOnMapInitializedListener(this);
        map.initialize(getChildFragmentManager());

        // Enables the options menu, so onCreateOptionsMenu creates shareMenuItem.
        setHasOptionsMenu(true);
    }

    private void getWayPoints() {

        // Runs only from onMapInitialized, so the map exists when buildRoute draws on it.
        registerLongLiveSubscription(RemotoLib.getApi().remoto()

                .routePath(Preferences.getDeviceNumber(getContext()), item.getRefId())

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new TelematicsObserver<RoutePath>(getBaseActivity()) {

                    @Override
                    public void onNext(RoutePath routePath) {
                        // The path is passed as is; buildRoute handles a null or empty list.
                        buildRoute(routePath.getPath());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Log.logStr(getClass().getSimpleName(), throwable.getLocalizedMessage());
                    }
                }));
    }

    private void buildRoute(List<WayPoint> wayPoints) {
        // Empty or null routes leave the map untouched and only show the screen.
        if (wayPoints == null || wayPoints.size() == 0) {
            // nothing to view
            showScreen();
            return;
        }

        // Clears what an earlier build drew, so repeated results don't stack markers or lines.
        map.clearMarkers();
        map.removeAllPolylines();

        // Sorts in place by WayPoint's natural order; after sorting, the first and last points
        // become start and finish. A single point makes both the same spot.
        Collections.sort(wayPoints);

        startLatLng = new LatLng(wayPoints.get(0).getLatitude(), wayPoints.get(0).getLongitude());
        finishLatLng = new LatLng(wayPoints.get(wayPoints.size() - 1).getLatitude(), wayPoints.get(wayPoints.size() - 1).getLongitude());

        map.addMarker(new MapMarker.Builder()
                .position(startLatLng)
                .iconId(START_ICON)
                .build());

        // Compiles because WayPoint is a LatLng; the copy is kept for re-centring.
        pointsList = new ArrayList<>(wayPoints);
        map.addPolyline(new MapPolyline.Builder<LatLng>()
                .add(pointsList)
                .strokeColor(ContextCompat.getColor(getContext(), POLYLINE_COLOR))
                .strokeWidth(POLYLINE_WIDTH)
                .build());

        map.addMarker(new MapMarker.Builder()
                .position(finishLatLng)
                .iconId(FINISH_ICON)
                .build());

        // Fits the camera to every point with 56 dp of padding.
        map.setBounds(pointsList, UiUtils.dip2px(BOUNDS_PADDING));

        showScreen();

        // Sharing is offered only for a RouteItem, and only after start and finish exist.
        if (item instanceof RouteItem) {
            shareMenuItem.setVisible(true);
        }
    }

    /**
     * Redraws the two markers only; the polyline stays. Before any route is built, start or finish
     * is null and nothing happens.
     */
    private void repinMarkers(LatLng start, LatLng finish) {
        if (start == null || finish == null) {
            // nothing to view
            return;
        }

        map.clearMarkers();

        map.addMarker(new MapMarker.Builder()
                .position(start)
                .iconId(START_ICON)
                .build());

        map.addMarker(new MapMarker.Builder()
                .position(finish)
                .iconId(FINISH_ICON)
                .build());
    }

    /**
     * The content is revealed only when the host is a TimelineActionActivity.
     */
    private void showScreen() {
        if (getActivity() instanceof TimelineActionActivity) {
            ((TimelineActionActivity) getActivity()).setContentVisible();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_map, menu);
        shareMenuItem = menu.findItem(R.id.ActivityCar_Menu_Share);
        // Hidden until buildRoute has drawn a route.
        shareMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ActivityCar_Menu_Share) {
            getSnapshot();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getSnapshot() {
        // The snapshot arrives asynchronously; a null bitmap is only logged.
        map.getMapInterface().getSnapshot(bitmap -> {
            if (bitmap != null) {
                share(bitmap);
            } else {
                Log.logStr("Null bitmap");
            }
        });
    }

    private void share(Bitmap bitmap) {
        // Each end becomes a maps query link, with latitude and longitude joined by %2C, the
        // URL-encoded comma; e.g. 1.5 and 2.5 give 1.5%2C2.5.
        String text = getString(R.string.map_i_drove_from) +
                " http://maps.google.com/maps?q=" + startLatLng.latitude + "%2C" + startLatLng.longitude + " " +
                getString(R.string.map_to) +
                " http://maps.google.com/maps?q=" + finishLatLng.latitude + "%2C" + finishLatLng.longitude;

        Utils.shareWithProvider(getActivity(), bitmap, text);
    }

    @Override
    public void onMapInitialized() {
        // Turns the my-location layer on without checking location permission here.
        map.setMyLocationEnabled(true);

        getWayPoints();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Re-centring refits the bounds only when there are points, then redraws both markers.
        if (id == R.id.centered) {
            if (pointsList != null && pointsList.size() > 0) {
                map.setBounds(pointsList, UiUtils.dip2px(BOUNDS_PADDING));
            }
            repinMarkers(startLatLng, finishLatLng);
        } else if (id == R.id.statScreen) {
            Intent intent = new Intent(getContext(), RouteEfficiencyActivity.class);
            // The stats screen gets the item's ref id under the extra "routeID".
            intent.putExtra("routeID", item.getRefId());
            startActivity(intent);
        }
    }
}
