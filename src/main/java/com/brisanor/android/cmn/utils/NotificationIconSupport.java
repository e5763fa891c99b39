/*
 * Provides the small icon for notifications, which is the application's own icon, and their accent
 * colour.
 */
package com.brisanor.android.cmn.utils;

import android.content.Context;

/**
 * The small icon and the colour of the application's notifications.
 */
public class NotificationIconSupport {
    public static int getNotificationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static int getHighlightColor(Context context) {
        Integer color = ResourcesUtil.getResource(context, "cpg_accent_color", ResourcesUtil.Type.COLOR);
        // An application without cpg_accent_color gets 0.
        return color != null ? color : 0;
    }
}
