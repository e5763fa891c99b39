/*
 * Stand-in for Google's fused location client (play-services-location, -base, -basement), a
 * device service whose served 17.0.0 is built on androidx, which this build lacks: a plain
 * replacement of the members that the app calls. The device is its GPS: the client answers from
 * Android's LocationManager (its last known location and its updates).
 */
package com.google.android.gms.common;

/** A failed connection, with its message; SUCCESS and SERVICE_MISSING are the availability codes. */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final String errorMessage;

    /**
     * Takes a message, where the library's constructor takes a status code; no code is kept here.
     */
    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
