/*
 * Gives the path of the application's log folder, resolved from the application context that
 * ApplicationManager holds.
 */
package com.brisanor.android.cmn.utils;

import com.brisanor.android.cmn.managers.ApplicationManager;

import java.io.File;

/**
 * Where the application's log files are kept.
 */
public class LoggerConfigurator {
    /**
     * @return The folder "logs" in the application's files folder; it is made when missing.
     */
    public static String getLogPath() {
        File dir = new File(ApplicationManager.getInstance().getApplicationContext().getFilesDir(), "logs");
        // The mkdirs result is not checked; an existing folder just returns its path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
