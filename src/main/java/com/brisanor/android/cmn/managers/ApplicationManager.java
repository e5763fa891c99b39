/*
 * Process-wide holder, reached through getInstance, for the current activity, the application
 * context, two sync flags and the foreground state, plus helpers built on them.
 * setCurrentActivity, activityResumed and activityPaused feed this state. getApplicationContext
 * prefers the current activity's application context over the one set directly. An incoming text
 * message becomes an alert in the foreground and a system notification otherwise. Storage paths
 * are resolved once, preferring external storage when it is mounted, then cached and created on
 * disk.
 */
package com.brisanor.android.cmn.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager.LayoutParams;

import com.brisanor.android.cmn.utils.NotificationIconSupport;
import com.brisanor.android.cmn.utils.ResourcesUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationManager {
    private final static Logger logger = LoggerFactory.getLogger(ApplicationManager.class);

    private Activity currentActivity;
    private Context applicationContext;

    /**
     * Only stored here; it is read back through getForceResetLatReadForDownloadedPublications.
     */
    private boolean forceResetLastReadForDownloadedPublications;
    public boolean getForceResetLatReadForDownloadedPublications() {
        return forceResetLastReadForDownloadedPublications;
    }

    public void setForceResetLastReadForDownloadedPublications(boolean value) {
        forceResetLastReadForDownloadedPublications = value;
    }

    private boolean forceFullResync;
    public boolean getForceFullResync() {
        return forceFullResync;
    }

    public void setForceFullResync(boolean value) {
        forceFullResync = value;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public Context getApplicationContext() {
        // Falls back to the stored context when no activity is set and returns null when neither
        // is set, so the path and device helpers below need one of them first.
        if(currentActivity != null) {
            return currentActivity.getApplicationContext();
        }
        return applicationContext;
    }

    /**
     * Starts false and turns true only after activityResumed, so messages that arrive before any
     * resume become notifications.
     */
    private boolean applicationInForeground;
    public void activityResumed() {
        applicationInForeground = true;
    }

    public void activityPaused() {applicationInForeground = false;}

    public boolean isApplicationInForeground() { return applicationInForeground;}

    private static ApplicationManager instance;
    public static ApplicationManager getInstance() {
        // Created on the first call and shared after that.
        if(instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    /**
     * Starts with no resolved paths, so each path getter resolves its directory on its first call.
     */
    protected ApplicationManager() {
        // resource dirs
        cacheDirPath = null;
        filesDirPath = null;
        publicationsDirPath = null;
        previewsDirPath = null;
        forceFullResync = false;
        applicationInForeground = false;
    }

    /**
     * Keep the screen on or allow sleep.
     */
    public void keepScreenOn(boolean keepOn) {
        // Does nothing when no activity is current.
        if (getCurrentActivity() == null) return;
        if (keepOn) {
            getCurrentActivity().getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getCurrentActivity().getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }



    public void handleReceivedTextMessage(String message, Context context, Class<?> activityClass) {
        // If comes in foreground display alert, otherwise show notification
        if(isApplicationInForeground()) {
            // The foreground branch attaches the dialog to the current activity, so one has to be
            // set.
            AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
            builder.setMessage(message);
            // The OK button label is looked up by resource name through ResourcesUtil.
            builder.setNeutralButton(ResourcesUtil.getResId(context, "Global_Alert_OKButton_Title", ResourcesUtil.Type.STRING), null);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Intent notificationIntent = new Intent(context, activityClass);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of activityClass to the front
            // and delivers the intent to it, instead of stacking a new instance on top.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("message", message);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // "message" extra, so tapping the notification opens the latest message.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder
                    .setTicker(message)
                    .setContentTitle(context.getResources().getString(ResourcesUtil.getResId(context, "app_name", ResourcesUtil.Type.STRING)))
                    .setContentText(message)
                    .setSmallIcon(NotificationIconSupport.getNotificationIcon(context))
                    .setColor(NotificationIconSupport.getHighlightColor(context))
                    .setContentIntent(intent)
                    .setAutoCancel(true);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder.setSound(soundUri);

            Notification notification = notificationBuilder.build();

            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new message replace the previous notification instead of
            // adding another one.
            manager.notify(0, notification);
        }
    }

    public boolean isPhone() {
        // Masks out the screen size bucket: undefined, small and normal sizes fall below LARGE and
        // return true; large and xlarge return false.
        return (getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getApplicationVersion() {
        Context context = getApplicationContext();
        try {
            // Returns this package's versionCode; a failed lookup of its own package name is
            // rethrown as an unchecked exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            throw new RuntimeException("Could not get package name: " + nnfe);
        }
    }

    public void deleteUnnecessaryData(){
        final String libraryFolderPath  = this.getFilesDirPath() + "/" + ".library";
        final File libraryFolder = new File(libraryFolderPath);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread so the caller is not blocked. File.delete removes only a
                // file or an empty directory and returns false otherwise, and then nothing is
                // logged.
                if(libraryFolder.delete()){
                    logger.debug("Delete unnecessary data finished.");
                }
            }
        });
        thread.start();
    }

    private String cacheDirPath = null;
    public String getApplicationCacheDirPath() {
        // Resolved once and cached, so a later change in storage state does not move a path that
        // was already chosen.
        if (cacheDirPath == null) {
            File cacheDir = getApplicationContext().getExternalCacheDir();
            // The external cache is used only when it exists and storage reports MEDIA_MOUNTED;
            // otherwise the internal cache directory is used.
            if (cacheDir != null && isExternalStorageWritable()) {
                cacheDirPath = cacheDir.getAbsolutePath();
            } else {
                cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
            }

            // Creates the directory, if missing, before the path is handed out.
            new File(cacheDirPath).mkdirs();
        }
        return cacheDirPath;
    }

    public String getInternalFilesDirPath(){
        // Unlike the cached getters, this is recomputed on each call, and it returns null when no
        // context is available.
        if(getApplicationContext() == null) return null;
        getApplicationContext().getFilesDir().mkdirs();
        return getApplicationContext().getFilesDir().getAbsolutePath();
    }

    private String filesDirPath = null;
    public String getFilesDirPath() {
        if (filesDirPath == null) {
            File filesDir = getApplicationContext().getExternalFilesDir(null);
            // Makes the same choice as the cache path: the external files directory only when it
            // exists and is mounted, otherwise the internal one.
            if (filesDir != null && isExternalStorageWritable()) {
                filesDirPath = filesDir.getAbsolutePath();
            } else {
                filesDirPath = getApplicationContext().getFilesDir().getAbsolutePath();
            }

            new File(filesDirPath).mkdirs();
        }
        return filesDirPath;
    }

    private String publicationsDirPath = null;
    public String getPublicationsDirPath() {
        if (publicationsDirPath == null) {
            // Follows whichever files directory was chosen, so "/x/files" gives
            // "/x/files/.publications".
            publicationsDirPath = getFilesDirPath() + "/" + ".publications";
            new File(publicationsDirPath).mkdirs();
        }
        return publicationsDirPath;
    }

    private String previewsDirPath = null;
    public String getPreviewsDirPath() {
        if (previewsDirPath == null) {
            // Follows whichever files directory was chosen, so "/x/files" gives
            // "/x/files/.previews".
            previewsDirPath = getFilesDirPath() + "/" + ".previews";
            new File(previewsDirPath).mkdirs();
        }
        return previewsDirPath;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED_READ_ONLY and every other state count as not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
