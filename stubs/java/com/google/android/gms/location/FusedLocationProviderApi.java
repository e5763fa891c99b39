/*
 * Stand-in for Google's fused location client (play-services-location, -base, -basement), a
 * device service whose served 17.0.0 is built on androidx, which this build lacks: a plain
 * replacement of the members that the app calls. The device is its GPS: the client answers from
 * Android's LocationManager (its last known location and its updates).
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** The GPS's last known location and its updates, handed to each listener on the main thread. */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        return client.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** A listener asked for again keeps one registration, with the new request. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener device = registered.get(listener);
        if (device == null) {
            device = listener::onLocationChanged;
            registered.put(listener, device);
        }
        // Updates go to the main looper here and come from GPS alone, whatever the priority,
        // whereas the real API fuses providers and delivers on the calling thread's looper.
        client.getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getMinTime(), 0,
                device, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager manager = client.getLocationManager();
        android.location.LocationListener device = registered.remove(listener);
        if (device != null) {
            manager.removeUpdates(device);
        }
    }
}
