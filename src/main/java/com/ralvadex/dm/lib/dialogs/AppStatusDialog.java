/*
 * Shows a blocking notice when the app status is not ACTUAL. show() builds a non-cancelable
 * MaterialDialog on its first successful call and reuses it, so repeated calls never stack copies,
 * and isShowing() reports on that instance. UPDATES_AVAILABLE offers opening the store page or
 * closing. Both unsupported statuses offer only a button that ends the app's process.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.AppStatus;

public class AppStatusDialog {
    private AppStatus.Status status;
    private Context context;
    /**
     * Null until show() has built it, and stays null for ACTUAL or unrecognised statuses.
     */
    private MaterialDialog dialog;

    public AppStatusDialog(@NonNull Context context, AppStatus.Status status) {
        this.context = context;
        this.status = status;
    }

    public void show() {
        if (status == AppStatus.Status.ACTUAL) return;
        if (dialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.theme(Theme.LIGHT);
            builder.cancelable(false);
            if (status == AppStatus.Status.UPDATES_AVAILABLE) {
                builder.content(context.getString(R.string.app_status_update_available_desc));
                // Because auto-dismiss is off, tapping Update leaves the dialog open; only Later
                // closes it.
                builder.autoDismiss(false);
                builder.positiveText(context.getString(R.string.Update));
                builder.onPositive((dialog, which) -> {
                    openAppInGooglePlay();
                });
                builder.negativeText(context.getString(R.string.later));
                builder.onNegative((dialog, which) -> {
                    dialog.dismiss();
                });
            } else if (status == AppStatus.Status.UNSUPPORTED) {
                builder.content(context.getString(R.string.app_status_unsupported_desc));
                builder.positiveText(context.getString(R.string.close));
                builder.onPositive((dialog, which) -> {
                    // The dialog cannot be cancelled, so killing the process is the only way out
                    // of this state.
                    android.os.Process.killProcess(android.os.Process.myPid());
                });
            } else if (status == AppStatus.Status.UNSUPPORTED_API_VERSION) {
                builder.content(context.getString(R.string.app_status_unsupported_api_version_desc_desc));
                builder.positiveText(context.getString(R.string.close));
                builder.onPositive((dialog, which) -> {
                    android.os.Process.killProcess(android.os.Process.myPid());
                });
            } else {
                // Unknown status
                return;
            }
            // Reached only for the three known statuses; any other status returns above, leaving
            // dialog null so every later show() checks again.
            dialog = builder.build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void openAppInGooglePlay() {
        final String appPackageName = context.getPackageName();
        try {
            // Tries the store app's market URI first; if no activity handles it, falls back to the
            // web page for the same package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
