/*
 * Wipes all stored preferences once when moving from an old-app build (version code 20 or lower)
 * to a new-app build (57 or higher).
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;

public class AppVersionMigrationUtils {

    private static final int EARLIEST_VERSION_CODE_NEW_APP = 57;
    private static final int LATEST_VERSION_CODE_OLD_APP = 20;

    public static void clearPrefsIfNeeded(Context context) {
        if (Preferences.getLastStartedAppVersion(context) <= LATEST_VERSION_CODE_OLD_APP
                && Utils.getVersionCode(context) >= EARLIEST_VERSION_CODE_NEW_APP) {
            context.getSharedPreferences(Preferences.getPreferencesStorage(), 0).edit().clear().commit();
        }

        // Written on every call, so the next start sees, for example, 60 instead of 18, and the
        // wipe never repeats.
        Preferences.setLastStartedAppVersion(context, Utils.getVersionCode(context));
    }
}
