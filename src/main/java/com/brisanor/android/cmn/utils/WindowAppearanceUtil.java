/*
 * Hides or shows the status bar by setting or clearing the window's fullscreen flag.
 */
package com.brisanor.android.cmn.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Shows and hides the status bar of the activity that the context belongs to.
 */
public class WindowAppearanceUtil {
    public static void hideStatusBar(Context context) {
        // Only an Activity gives a window here; an application or service context leaves
        // everything as it is.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showStatusBar(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
