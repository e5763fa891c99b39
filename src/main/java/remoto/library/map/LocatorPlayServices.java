/*
 * Provides a singleton Locator backed by the Google Play Services fused location provider. The
 * constructor builds a GoogleApiClient that registers this object for connection callbacks and
 * failures. It also prepares a balanced-power request. startLocationUpdates only starts
 * connecting; onConnected then subscribes this object to updates, and onLocationChanged forwards
 * each fix to the listener. stopLocationUpdates unsubscribes and disconnects. A failed connection
 * tells the listener that no location can be determined.
 */
package remoto.library.map;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import remoto.library.utils.Log;

class LocatorPlayServices extends Locator
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener, LocationListener {

    private static final LocatorPlayServices INSTANCE = new LocatorPlayServices();
    /**
     * Interval in milliseconds, as LocationRequest.setInterval expects, so updates are requested
     * roughly every five seconds.
     */
    private static final int UPDATING_INTERVAL = 5000;

    private GoogleApiClient mGoogleApiClient;
    private LocatorListener locatorListener;
    private LocationRequest locationRequest;

    public static LocatorPlayServices getInstance() {
        Log.logStr(LocatorPlayServices.class.getName(), "getInstance");
        return INSTANCE;
    }

    private LocatorPlayServices() {
        Log.logStr(LocatorPlayServices.class.getName(), "LocatorGooglePs");
        buildGoogleApiClient();
        // Balanced power accuracy trades precision for battery use.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(UPDATING_INTERVAL);
    }

    @Override
    public void setListener(LocatorListener locatorListener) {
        this.locatorListener = locatorListener;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.logStr(LocatorPlayServices.class.getName(), "onConnected");
        // Runs only after connect() in startLocationUpdates succeeds. Updates cannot be requested
        // earlier, because the fused API needs a connected client.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }

    @Override
    public void startLocationUpdates() {
        Log.logStr(LocatorPlayServices.class.getName(), "startLocationUpdates");
        mGoogleApiClient.connect();
    }

    @Override
    public void stopLocationUpdates() {
        Log.logStr(LocatorPlayServices.class.getName(), "stopLocationUpdates");
        // Skips removal when the client never connected or has already disconnected, since the
        // fused API needs a connected client to remove updates.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.logStr(LocatorPlayServices.class.getName(), "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The listener is told that no location can be determined, so callers waiting for a fix
        // are not left hanging.
        Log.logStr(LocatorPlayServices.class.getName(), connectionResult.getErrorMessage());
        if (locatorListener != null) {
            locatorListener.onCannotDetermineLocation();
        }
    }

    /**
     * Registers this object as both the connection-callback and the failure listener, which ties
     * onConnected and onConnectionFailed to this client.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.logStr(LocatorPlayServices.class.getName(), location.toString());
        if (locatorListener != null) {
            locatorListener.onLocationUpdated(location);
        }
    }
}
