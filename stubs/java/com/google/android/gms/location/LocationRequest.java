/*
 * Stand-in for Google's fused location client (play-services-location, -base, -basement), a
 * device service whose served 17.0.0 is built on androidx, which this build lacks: a plain
 * replacement of the members that the app calls. The device is its GPS: the client answers from
 * Android's LocationManager (its last known location and its updates).
 */
package com.google.android.gms.location;

/** How often updates are wanted; the device's GPS serves every priority. */
public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;
    private long fastestInterval = -1;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * The priority is dropped here, unlike the real request, which keeps it and lets it choose
     * accuracy and power.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** The shortest time between two updates: the fastest interval if set, else the interval. */
    long getMinTime() {
        return fastestInterval < 0 ? interval : fastestInterval;
    }
}
