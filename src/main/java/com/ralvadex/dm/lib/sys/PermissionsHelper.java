/*
 * Each check works out which permissions of its group are not yet granted, and then either answers
 * true at once or requests just those and answers false. The camera check asks through the
 * fragment, so the answer reaches that fragment's onRequestPermissionsResult with
 * REQUEST_CODE_CAMERA_PERMISSIONS. The calendar check asks through the activity, with a code kept
 * in Settings. A false result means the caller has to wait for that callback before going on.
 */
package com.ralvadex.dm.lib.sys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks run-time permissions and asks for the missing ones. Each check answers true when all are
 * granted; otherwise it asks, and the answer arrives in onRequestPermissionsResult.
 */
public class PermissionsHelper {

    /** The request code that SelectPhotosFragment answers. */
    public static final int REQUEST_CODE_CAMERA_PERMISSIONS = 565;

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    public static boolean checkCameraPermissionsInFragment(Fragment fragment) {
        // The fragment must be attached here, because its context is what the grants are read
        // from.
        String[] missing = missing(fragment.getContext(), CAMERA_PERMISSIONS);
        if (missing.length == 0) {
            return true;
        }
        fragment.requestPermissions(missing, REQUEST_CODE_CAMERA_PERMISSIONS);
        return false;
    }

    public static boolean checkCalendarPermissions(Activity activity) {
        String[] missing = missing(activity, CALENDAR_PERMISSIONS);
        if (missing.length == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing, Settings.REQUEST_CODE_ASK_CALENDAR_PERMISSIONS);
        return false;
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Keeps the group's order, and only the permissions not yet granted are asked for again;
        // an empty array means all are granted.
        return missing.toArray(new String[0]);
    }
}
