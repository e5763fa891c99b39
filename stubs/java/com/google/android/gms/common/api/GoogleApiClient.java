/*
 * Stand-in for Google's fused location client (play-services-location, -base, -basement), a
 * device service whose served 17.0.0 is built on androidx, which this build lacks: a plain
 * replacement of the members that the app calls. The device is its GPS: the client answers from
 * Android's LocationManager (its last known location and its updates).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Connects, as the real client does, later on the main thread: to the device's LocationManager. */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /** The location API is the only one that this stand-in has. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private LocationManager locationManager;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        // Each call posts again, so connecting twice runs every onConnected twice; the library's
        // connect() does nothing while already connected.
        new Handler(Looper.getMainLooper()).post(() -> {
            Object manager = context.getSystemService(Context.LOCATION_SERVICE);
            if (!(manager instanceof LocationManager)) {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult("No location service"));
                }
                return;
            }
            locationManager = (LocationManager) manager;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        // A connect that is still posted runs afterwards and connects again, where the library's
        // disconnect() stops it.
        locationManager = null;
    }

    public boolean isConnected() {
        return locationManager != null;
    }

    /** The device's location service; throws, as the real client does, before it connects. */
    public LocationManager getLocationManager() {
        if (locationManager == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return locationManager;
    }
}
