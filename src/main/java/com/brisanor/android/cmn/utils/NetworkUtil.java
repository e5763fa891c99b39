/*
 * Reports whether the system's active network is connected. When asked, and only when the context
 * is an activity, it also shows a dialog saying the host can't be reached, with texts looked up by
 * name in the application's string resources.
 */
package com.brisanor.android.cmn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the connection and tells the user when there is none.
 */
public class NetworkUtil {
    /**
     * @param showAlert Whether to tell the user when there is no connection; needs an Activity.
     * @return Whether the device has a connected network.
     */
    public static boolean checkInternetConnection(Context context, boolean showAlert) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // A context that is not an activity can't host the dialog, so the alert is skipped even
        // when showAlert is true.
        if (!connected && showAlert && context instanceof Activity) {
            showUnknownConnectionAlert((Activity) context);
        }
        return connected;
    }

    public static void showUnknownConnectionAlert(Activity activity) {
        if (activity == null) {
            return;
        }
        // The OK button has no listener and only dismisses the dialog, which back can also cancel.
        new AlertDialog.Builder(activity)
                .setMessage(ResourcesUtil.getResId(activity, "NetworkManager_HostUnreachableAlert_Body", ResourcesUtil.Type.STRING))
                .setNeutralButton(ResourcesUtil.getResId(activity, "Global_Alert_OKButton_Title", ResourcesUtil.Type.STRING), null)
                .setCancelable(true)
                .show();
    }
}
