/*
 * Stand-in for Google's fused location client (play-services-location, -base, -basement), a
 * device service whose served 17.0.0 is built on androidx, which this build lacks: a plain
 * replacement of the members that the app calls. The device is its GPS: the client answers from
 * Android's LocationManager (its last known location and its updates).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
