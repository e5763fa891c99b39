/*
 * Configures the map once it arrives asynchronously, keeps its own record of added markers, and
 * moves the camera to fit those markers and the device location. Callers invoke init, after which
 * the map callback applies UI settings, the stored my-location flag and a geolocation notice, then
 * notifies the load listener. Enabling my location without permission asks for it; the result
 * callback starts a Locator, and each location update stores the point and, if auto move is on,
 * refits the camera through cameraUpdate. The locator listener is detached when the view is
 * destroyed.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.DrawableRes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import remoto.library.map.LocationHelper;
import remoto.library.map.Locator;
import remoto.library.permission.PermissionListener;
import remoto.library.permission.PermissionManager;
import remoto.library.utils.Log;

public class BaseMapFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener, PermissionListener, Locator.LocatorListener {

    /**
     * Last location reported by the Locator; null until the first update, which changes how
     * cameraUpdate frames the map.
     */
    private LatLng myPoint;
    private boolean isCenterWithMyLocation;

    private boolean isCameraAutoMove = true;

    public interface OnMapLoadedListener {

        /**
         * Called once map is loaded
         */
        void onMapLoaded();
    }

    private boolean myLocationEnabled;

    private GoogleMap googleMap;

    private OnMapLoadedListener onMapLoadedListener;
    /**
     * Kept beside the map so cameraUpdate can count markers and read their positions; clearMarkers
     * empties both.
     */
    private final Map<Marker, MarkerOptions> markers = new HashMap<>();

    private Locator locator;

    public void init() {
        getMapAsync(googleMap -> {
            // The callback runs later; if the fragment has lost its activity by then, the map is
            // not stored and the listener is not called.
            if (googleMap != null && getActivity() != null) {

                this.googleMap = googleMap;

                UiSettings uiSettings = this.googleMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                this.googleMap.setOnMarkerClickListener(this);

                // Re-applies the stored flag, since a call made before the map existed could only
                // record it.
                setMyLocationEnabled(myLocationEnabled);
                if (!LocationHelper.isLocationAvailable()) { // show geolocation unavailable notice to user
                    showGeolocationUnavailable();
                }

                // The listener must be set before the map is delivered; one set afterwards is
                // never called.
                if (onMapLoadedListener != null) {
                    onMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /**
     * Get initialized GoogleMap object
     */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public boolean isInitialized() {
        return googleMap != null && getActivity() != null;
    }

    /**
     * Clear all markers
     */
    public void clearMarkers() {
        markers.clear();
        googleMap.clear();
    }

    /**
     * Add marker on the map
     *
     * @param latLng Map coords
     * @param markerIcon Resource icon of marker
     */
    public void addMarker(LatLng latLng, @DrawableRes int markerIcon) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
        Marker marker = googleMap.addMarker(markerOptions);
        markers.put(marker, markerOptions);
    }

    /**
     * Enable/disable my location on map
     */
    public void setMyLocationEnabled(boolean enabled) {
        // With permission the flag is stored and applied; without it, a request is made only when
        // the value differs from the stored one, e.g. stored false and enabled true asks, while
        // stored false and enabled false does nothing.
        if (hasLocationPermissions()) { // we can set this value if we have permissions
            myLocationEnabled = enabled;
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(enabled);
            }
        } else if (myLocationEnabled != enabled) { // we need to ask perms
            askLocationPermissions();
        }
    }

    /**
     * Check location permissions
     */
    public boolean hasLocationPermissions() {
        return PermissionManager.hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Ask for location permissions
     */
    public void askLocationPermissions() {
        PermissionManager.askForPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION", this, "");
    }

    /**
     * Show notice that geolocation is unavailable
     */
    public void showGeolocationUnavailable() {
        LocationHelper.showGeolocationUnavailable(getContext());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LocationHelper.getStringAddress(marker.getPosition().latitude, marker.getPosition().longitude, address -> {
            marker.setTitle(address);
            marker.showInfoWindow();
        });
        // Returning false lets the map run its default marker click handling too, while the
        // address lookup sets the title and shows the info window when it finishes.
        return false;
    }

    @Override
    public void onResult(int grantResult) {
        if (grantResult == 1) {
            // do nothing
        } else if (grantResult == 2) { // Blocked
            PermissionManager.showPermissionBlockedInfo(getContext(), getView(), 0);
        } else {
            // Any result other than 1 or 2 starts location updates, with Play Services
            // availability passed to Locator.getInstance, then calls setMyLocationEnabled(true),
            // which applies it only if the permission check passes.
            locator = Locator.getInstance(checkPlayServices(getActivity()));
            locator.setListener(this);
            locator.startLocationUpdates();
            setMyLocationEnabled(true);
        }
    }

    /**
     * Check if play services available on device
     */
    public static boolean checkPlayServices(final Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // On failure the user sees a resolution dialog when the error is user-resolvable,
        // otherwise it is only logged; either way false is returned.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, 9000).show();
            } else {
                Log.e("PlayServices: this device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Set camera auto update
     */
    public void setCameraAutoMove(boolean cameraAutoMove) {
        isCameraAutoMove = cameraAutoMove;
    }

    /**
     * Include my location into camera bounds
     */
    public void setCenterWithMyLocation(boolean isCenterWithMyLocation) {
        this.isCenterWithMyLocation = isCenterWithMyLocation;
    }

    @Override
    public void onCannotDetermineLocation() {
    }

    @Override
    public void onLocationUpdated(Location location) {
        myPoint = new LatLng(location.getLatitude(), location.getLongitude());
        if (isCameraAutoMove) {
            cameraUpdate(false);
        }
    }

    /**
     * Move camera to fit markers and, if set, my location
     */
    public void cameraUpdate(boolean focusCompany) {
        LatLng point;
        // Four cases: nothing known returns; no markers but a location animates to it at zoom 15;
        // one marker and no location animates to that marker at zoom 15; otherwise the camera fits
        // a bounds box.
        if (markers.isEmpty() && myPoint == null) {
            return;
        } else if (markers.isEmpty()) {
            setPoint(myPoint, 15);
            return;
        } else if (myPoint == null && markers.size() == 1) {
            point = markers.entrySet().iterator().next().getKey().getPosition();
            setPoint(point, 15);
            return;
        }

        // include into bounds MY and other markers if need
        int PADDING = 150; //pixels
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (!markers.isEmpty()) {
            for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
                builder.include(entry.getKey().getPosition());
            }
        }
        // The location joins the bounds only after setCenterWithMyLocation(true); with one marker,
        // a known location and that flag off, the bounds hold the single marker alone.
        if (isCenterWithMyLocation && myPoint != null) {
            builder.include(myPoint);
        }
        // Unlike setPoint, which animates, moveCamera jumps; PADDING keeps 150 pixels between the
        // bounds and the map edges.
        setCenter(builder.build(), PADDING);
    }

    public void setCenter(LatLngBounds bounds, int PADDING) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, PADDING));
    }

    /**
     * Set camera center in point
     */
    public void setPoint(LatLng point, int zoom) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener keeps location updates from calling onLocationUpdated once the
        // view is gone; a later permission result creates a new locator.
        if (locator != null) {
            locator.setListener(null);
            locator = null;
        }
        super.onDestroyView();
    }
}
