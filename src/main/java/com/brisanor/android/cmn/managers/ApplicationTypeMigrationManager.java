/*
 * Reads the stored application type from preferences and passes it to the subclass's
 * performMigration as soon as the object is constructed; subclasses can record a new type through
 * saveApplicationType.
 */
package com.brisanor.android.cmn.managers;

import android.content.SharedPreferences;

/**
 * Manages ApplicationType legacy support.
 */
public abstract class ApplicationTypeMigrationManager {
    private SharedPreferences preferences;
    public ApplicationTypeMigrationManager(SharedPreferences prefs) {
        preferences = prefs;
        // A missing key migrates from NONE. performMigration runs inside this constructor, before
        // any subclass field initializers have run.
        if(prefs.contains(ApplicationType.PREFS_KEY)) {
            int type = prefs.getInt(ApplicationType.PREFS_KEY, 0);
            ApplicationType appType = ApplicationType.fromInt(type);
            performMigration(appType);
        } else {
            performMigration(ApplicationType.NONE);
        }
    }

    protected void saveApplicationType(ApplicationType appType) {
        // commit writes to storage synchronously before returning.
        preferences.edit().putInt(ApplicationType.PREFS_KEY, appType.toInt()).commit();
    }

    protected abstract void performMigration(ApplicationType appType);

    public enum ApplicationType {
        NONE(0), VIEWER(1), LIBRARY(2), SINGLE(3);

        private int value;

        ApplicationType(int value) {
            this.value = value;
        }

        public int toInt() {
            return this.value;
        }

        public static ApplicationType fromInt(int value) {
            ApplicationType type = NONE;
            try {
                // Maps by array position, which matches the declared values 0 to 3, so 2 gives
                // LIBRARY, while 7 or -1 throws and falls back to NONE.
                type = ApplicationType.values()[value];
            } catch (Exception e) {
                e.printStackTrace();
                type = NONE;
            } finally {
                return type;
            }
        }

        public static final String PREFS_KEY = "application_type_shared_preferences_key";
    }
}
