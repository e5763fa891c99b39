/*
 * Stand-in for Google's fused location client (play-services-location, -base, -basement), a
 * device service whose served 17.0.0 is built on androidx, which this build lacks: a plain
 * replacement of the members that the app calls. The device is its GPS: the client answers from
 * Android's LocationManager (its last known location and its updates).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;

/** The services are there when the device has its location service. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** No missing service can be installed here. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // Always a dialog with this fixed message, whatever errorCode and requestCode are; the
        // library's dialog depends on the code and offers the fix.
        return new AlertDialog.Builder(activity).setMessage("Location services are missing").create();
    }
}
