/*
 * Takes one publication through a purchase-URL lookup, a file download, zip extraction and a
 * completion notice. Each step is recorded as a PublicationDownloadState on the publication, which
 * is saved and pushed to the registered DownloadListeners. startDownload asks
 * PurchasedPublicationRequest for the URL, then startFileDownload writes the file to the cache
 * directory and unpackPublication extracts it into the publication directory. The download fills 0
 * to 0.7 of the progress bar and extraction fills 0.7 to 1. Wake and Wi-Fi locks taken in
 * startDownload are held until releaseResources runs on finish, error or cancel, and the cancel
 * and error paths return the state to NONE after 500 ms.
 */
package com.brisanor.android.lcmn.models;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.network.FileDownloadNetworkRequest;
import com.brisanor.android.cmn.network.INetworkRequest;
import com.brisanor.android.cmn.utils.NetworkUtil;
import com.brisanor.android.cmn.utils.NotificationIconSupport;
import com.brisanor.android.lcmn.AbstractLibraryActivity;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.PublicationReaderActivity;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.requests.PurchasedPublicationRequest;
import com.brisanor.android.lcmn.zip.ZipExtractor;
import com.brisanor.android.lcmn.managers.LibraryAnalyticsManager;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements DownloadStateListener so the DownloadProgress tracker can ask for a listener refresh
 * through downloadStateSignificantlyChanged.
 */
public class PublicationDownloader implements DownloadProgress.DownloadStateListener {
    /**
     * Interface listener for external notification about download progress.
     *
     * @see DownloadProgress.DownloadStateListener
     */
    public interface DownloadListener {
        /**
         * Set progress of the downloading to component, which is implementing this interface.
         *
         * @param value Progress value in range from 0 to 1.
         * @param text  Descriptive text about state of downloading.
         */
        void setDownloadProgress(float value, String text);

        /**
         * Mark user interface element which is implementing this interface as downloading state enabled or disabled.
         *
         * @param enabled  Enables or disables download process.
         * @param animated True if animation should be used to mark component enabled.
         */
        void setDownloadStateEnabled(boolean enabled, boolean animated);

        /**
         * Tell whenever given user interface element is in downloading state status.
         *
         * @return True if is in downloading state.
         */
        boolean isDownloadingStateEnabled();

        /**
         * Update appearance of action button for given publication.
         */
        void updateActionButton();
    }

    private final static Logger logger = LoggerFactory.getLogger(PublicationDownloader.class);

    private Publication publication;
    /**
     * Created on the first addListener call, so every reader checks it for null.
     */
    private ArrayList<DownloadListener> listeners;
    /**
     * Non-null only while held; releaseResources releases the lock and clears the field, so a
     * second release is skipped.
     */
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    /**
     * Extraction fraction reported by ZipExtractor, used only while the state is UNPACKING. It is
     * reset to 0 when extraction ends so the next run starts empty.
     */
    private float unpackProgress;

    /**
     * Kept so cancel and releaseResources can stop an active transfer; it is null before the URL
     * lookup succeeds and after release.
     */
    private FileDownloadNetworkRequest downloadRequest;
    /**
     * Created in startDownload and nulled in releaseResources. A null tracker makes the progress
     * handler drop late updates and turns a DOWNLOADING state into NONE in
     * notifyListenersProgress.
     */
    private DownloadProgress progressTracker;

    /**
     * If true, a notification is shown when the download finishes while the application is in background.
     */
    private boolean notificationsEnabled = true;

    public PublicationDownloader(Publication publication) {
        this.publication = publication;
    }

    /**
     * Enables or disables the notification shown when the download finishes in background.
     *
     * @param value If false, notification is never shown anymore.
     */
    public void setNotificationsEnabled(boolean value) {
        this.notificationsEnabled = value;
    }

    /**
     * Duplicates are ignored. The new listener is sent the current state at once, so a view
     * attached mid-download shows the right progress without waiting for the next update.
     */
    public void addListener(DownloadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }

        notifyListenersProgress();
    }

    public void removeListener(DownloadListener listener) {
        if (listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            // Turns the view's downloading look off without animation before detaching it, so the
            // view is not left showing a stale progress bar.
            listener.setDownloadStateEnabled(false, false);
            listeners.remove(listener);
        }
    }

    public void startDownload() {
        // Returns without changing state when there is no connection, so listeners keep whatever
        // they showed before.
        if (NetworkUtil.checkInternetConnection(ApplicationManager.getInstance().getCurrentActivity(), true) == false) {
            return;
        }

        // An existing tracker is reused, so a restart without a release keeps its counters.
        if (progressTracker == null) {
            progressTracker = new DownloadProgress();
            progressTracker.listener = this;
        }

        // WAITING is shown as the preparing text with a value of -1, since there is no byte count
        // before the URL is known.
        this.publication.setDownloadState(PublicationDownloadState.WAITING);

        updateListeners();

        final PurchasedPublicationRequest request = new PurchasedPublicationRequest(
                this.publication
        );

        // Asynchronous: the file transfer begins only after the purchase URL arrives, and a
        // failure goes through handleError, which moves the state to ERROR.
        request.runWithCompletionHandler(new INetworkRequest.CompletionHandler() {
                                             @Override
                                             public void onSuccess(Object o) {
                                                 URL url = request.getPurchaseUrl();
                                                 startFileDownload(
                                                         PublicationDownloader.this.publication,
                                                         url
                                                 );
                                             }

                                             @Override
                                             public void onError(Exception exception) {
                                                 handleError(exception);
                                                 System.out.println("ERRrr..: " + exception);
                                             }
                                         }
        );

        //WAKE LOCK
        Context ctx = ApplicationManager.getInstance().getApplicationContext();
        // Taken only when not already held, so repeated starts do not stack acquisitions that
        // releaseResources, which releases once, could not undo.
        if (ctx != null && wakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "PublicationDownloadingLock"
            );
            wakeLock.acquire();
        }

        //WIFI LOCK
        if (ctx != null && wifiLock == null) {
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL,
                    "PublicationDownloadingWifiLock"
            );
            wifiLock.acquire();
        }
    }

    public void cancelDownloadAndReport(boolean report) {
        // CANCELED is set before the request is stopped so that handleError, if the stopped
        // request reports an error, skips the ERROR state and its analytics event.
        publication.setDownloadState(PublicationDownloadState.CANCELED);
        updateListeners();

        if (report) {
            // analytics
            LibraryAnalyticsManager analyticsManager =
                    LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class);
            // Logged with CANCELED as the state, since it was just set.
            analyticsManager.logIssueDownload(
                    publication.getAppStoreProductIdentifier(),
                    publication.getName(),
                    publication.getDownloadState(),
                    publication.getPurchaseType().toString()
            );
        }

        if (downloadRequest != null) {
            downloadRequest.cancel();
        }
        releaseResources();

        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // Looper thread such as the main thread. After 500 ms the state returns to NONE, leaving
        // the canceled text visible briefly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                publication.setDownloadState(PublicationDownloadState.NONE);
                updateListeners();
            }
        }, 500);


    }

    public void cancelDownload() {
        cancelDownloadAndReport(true);
    }

    /**
     * Inform error during downloading or unpacking.
     * @param exception Exception.
     */
    private void handleError(Throwable exception) {
        // A canceled download is not turned into ERROR or logged again. The reset to NONE below
        // still runs in both cases.
        if (publication.getDownloadState() != PublicationDownloadState.CANCELED) {
            this.publication.setDownloadState(PublicationDownloadState.ERROR);
            updateListeners();
            releaseResources();

            // analytics
            LibraryAnalyticsManager analyticsManager =
                    LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class);
            analyticsManager.logIssueDownload(
                    publication.getAppStoreProductIdentifier(),
                    publication.getName(),
                    publication.getDownloadState(),
                    publication.getPurchaseType().toString()
            );
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                publication.setDownloadState(PublicationDownloadState.NONE);
                updateListeners();
            }
        }, 500);
    }

    protected void onDownloadFinished() {
        // Called before FINISHED is set, so the notice is shown even if a later step fails.
        showCompletionNotice();

        this.publication.setDownloadState(PublicationDownloadState.FINISHED);

        // Sets the publication's progress to its version, marking which version is now on disk.
        this.publication.setProgress(this.publication.getVersion());

        updateListeners();

        releaseResources();

        // analytics
        LibraryAnalyticsManager analyticsManager =
                LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class);
        analyticsManager.logIssueDownload(
                publication.getAppStoreProductIdentifier(),
                publication.getName(),
                publication.getDownloadState(),
                publication.getPurchaseType().toString()
        );
    }

    protected void showCompletionNotice() {
        boolean inForeground = ApplicationManager.getInstance().isApplicationInForeground();
        // Background with notifications on shows a system notification. Otherwise a toast is
        // shown, but only when the current activity is not an AbstractLibraryActivity. For
        // example, background with notifications off and a reader activity on top gives a toast.
        if (inForeground == false && notificationsEnabled) {
            showNotification();
        } else if (!(ApplicationManager.getInstance().getCurrentActivity() instanceof AbstractLibraryActivity)){
            showToast();
        }
    }

    protected void showToast() {
        Context ctx = ApplicationManager.getInstance().getApplicationContext();
        // Builds the toast text as the publication name, a dash, and the localized downloaded
        // text.
        CharSequence text = this.publication.getName() + " - " + ctx.getResources().getString(R.string.PublicationDownloadedNotification_Text);
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(ctx, text, duration);
        toast.show();
    }

    protected void showNotification() {
        Context ctx = ApplicationManager.getInstance().getApplicationContext();

        Intent notificationIntent = new Intent(ctx, PublicationReaderActivity.class);
        // FLAG_ACTIVITY_MULTIPLE_TASK lets the reader open in a new task rather than reuse an
        // existing one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The reader looks up the publication by this store product identifier.
        notificationIntent.putExtra("extra_publication_identifier", publication.getAppStoreProductIdentifier());
        // getRowId() is used both as the PendingIntent request code and as the notification id. This
        // gives each publication its own intent and notification, and repeat downloads replace the
        // old notification.
        PendingIntent contentIntent = PendingIntent.getActivity(
                ctx,
                this.publication.getRowId().intValue(),
                notificationIntent,
                0
        );

        // Create notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx);

        mBuilder.setSmallIcon(NotificationIconSupport.getNotificationIcon(ctx));

        // Accent color of the notification
        mBuilder.setColor(NotificationIconSupport.getHighlightColor(ctx));

        mBuilder.setContentTitle(this.publication.getName());
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setTicker(
                this.publication.getName() + " - "
                        + ctx.getResources().getString(R.string.PublicationDownloadedNotification_Text)
        );
        mBuilder.setContentText(ctx.getResources().getString(R.string.PublicationDownloadedNotification_Text));

        // Set the intent that fires when the user taps the notification.
        mBuilder.setContentIntent(contentIntent);

        // Automatically dismiss the notification when it is touched.
        mBuilder.setAutoCancel(true);
        // Plays the default notification sound once when posted.
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification mNote = mBuilder.build();

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(this.publication.getRowId().intValue(), mNote);
    }

    private void releaseResources() {
        // Safe to call repeatedly: every field is checked for null and cleared, so the finish,
        // error and cancel paths can all call it.
        progressTracker = null;

        if (downloadRequest != null) {
            downloadRequest.cancel();
            downloadRequest = null;
        }

        // release wake lock
        if (wakeLock != null) {
//CHECKSTYLE:OFF
            wakeLock.release();
//CHECKSTYLE:ON
            wakeLock = null;
        }

        // release wifi lock
        if (wifiLock != null) {
//CHECKSTYLE:OFF
            wifiLock.release();
//CHECKSTYLE:ON
            wifiLock = null;
        }
    }

    /**
     * Update state of publication and at the same inform all interested listeners about this.
     */
    private void updateListeners() {
        // The publication is saved first, so listeners that reload it see the new state. Action
        // buttons are refreshed, then progress is pushed.
        publication.update();
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                listener.updateActionButton();
            }
            notifyListenersProgress();
        }
    }

    /**
     * The publication parameter is the one captured by the callbacks and passed on to unpacking.
     */
    private void startFileDownload(final Publication publication, URL url) {
        this.publication.setDownloadState(PublicationDownloadState.DOWNLOADING);
        updateListeners();

        // Create final download path.
        final String downloadPath = ApplicationManager.getInstance().getApplicationCacheDirPath() + "/" + Long.valueOf(publication.getId()).toString() + ".download";

        downloadRequest = new FileDownloadNetworkRequest(
                url.toString(),
                downloadPath);
        downloadRequest.setProgressHandler(new INetworkRequest.ProgressHandler() {
                                       @Override
                                       public void onProgress(int now, int max) {
                                           // Read once into a local so a releaseResources call
                                           // between the null check and the update cannot clear it
                                           // mid-call.
                                           DownloadProgress tracker = progressTracker;
                                           if (tracker != null) {
                                               tracker.updateProgress(now, max);
                                           }
                                       }
                                   }
        );
        downloadRequest.runWithCompletionHandler(new INetworkRequest.CompletionHandler() {
                                                     @Override
                                                     public void onSuccess(Object o) {
                                                         System.out.println
                                                                 ("File downloaded at path: " + downloadPath);
                                                         // Only a FileDownloadNetworkRequest result that was
                                                         // not canceled leads to unpacking. A canceled one
                                                         // has its partial file deleted, and any other result
                                                         // does nothing.
                                                         if (o != null && o instanceof FileDownloadNetworkRequest) {
                                                             if (((FileDownloadNetworkRequest) o).wasCanceled() == false) {
                                                                 unpackPublication(
                                                                         publication,
                                                                         downloadPath
                                                                 );
                                                             } else {
                                                                 deleteFileAsync(new File(downloadPath));
                                                             }
                                                         }
                                                     }

                                                     @Override
                                                     public void onError(Exception exception) {
                                                         System.out.println
                                                                 ("File download failed with error: "
                                                                         + exception
                                                                 );
                                                         handleError(exception);
                                                     }
                                                 }
        );
    }

    private void unpackPublication(final Publication publication, final String zipFilePath) {
        // From here the bar runs from 0.7 to 1.0, driven by unpackProgress.
        this.publication.setDownloadState(PublicationDownloadState.UNPACKING);
        updateListeners();

        String destinationPath = publication.getPublicationDirPath();

        ZipExtractor extractor = new ZipExtractor(zipFilePath, destinationPath);
        // Each extractor update stores the fraction and pushes a full refresh. For example, 0.5
        // shows as 0.7 + 0.3 × 0.5 = 0.85.
        extractor.setProgressListener(new ZipExtractor.ProgressListener() {
                                          @Override
                                          public void onProgressUpdate(float progress) {
                                              unpackProgress = progress;
                                              notifyListenersProgress();
                                          }
                                      }
        );
        extractor.start(new ZipExtractor.CompletionListener() {
                            @Override
                            public void onSuccess(Object result) {
                                //Delete the downloaded file
                                deleteFileAsync(new File(zipFilePath));

                                // The total byte size of the extracted directory is stored with
                                // setTitleId.
                                long size = directorySize(new File(publication.getPublicationDirPath()));
                                publication.setTitleId(size);

                                Date now = new Date(System.currentTimeMillis());
                                publication.setExpirationDate(now);
                                publication.setPurchaseDate(now);

                                // Saved before onDownloadFinished, so the size and dates are on
                                // disk before FINISHED is shown.
                                publication.update();
                                onDownloadFinished();

                                unpackProgress = 0;
                            }

                            @Override
                            public void onError(Throwable exception) {
                                // The zip is removed on failure too, so a broken archive is
                                // fetched again next time.
                                deleteFileAsync(new File(zipFilePath));
                                handleError(exception);
                                unpackProgress = 0;

                                System.out.println("ERRrr..: " + exception);
                            }
                        }
        );
    }

    /**
     * Sums file lengths recursively and returns 0 when the directory does not exist. For example,
     * a.jpg of 100 bytes plus sub/b.html of 50 bytes gives 150.
     */
    private static long directorySize(File dir) {
        long result = 0;
        if (dir.exists()) {
            File[] fileList = dir.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += directorySize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
            return result; // return the file size
        }
        return 0;
    }

    /**
     * Maps the state to a bar value, a text and an enabled flag, then pushes them to every
     * listener. Nothing is computed when no listener is registered.
     */
    private void notifyListenersProgress() {
        if (listeners != null && listeners.size() > 0) {

            float value = 0f;
            boolean enabled = false;
            PublicationDownloadState state = this.publication.getDownloadState();
            String text = null;
            Context ctx = ApplicationManager.getInstance().getApplicationContext();

            switch (state) {
                case DOWNLOADING:
                    if (progressTracker != null) {
                        text = progressTracker.getProgressText();
                        // Scales download progress into the first 70% of the bar. For example, a
                        // download at 0.5 shows as 0.35.
                        value = progressTracker.getProgress() * 0.7f;
                        enabled = true;
                    } else {
                        // A DOWNLOADING state with no tracker means resources were already
                        // released, so the state is moved to NONE here without saving and
                        // listeners get the disabled look.
                        this.publication.setDownloadState(PublicationDownloadState.NONE);
                    }
                    break;
                case UNPACKING:
                    text = ctx.getString(R.string.Library_PublicationPurchasingState_Unpacking);
                    value = 0.7f + 0.3f * unpackProgress;
                    enabled = true;
                    break;
                case DELETING:
                    text = ctx.getString(R.string.Global_Deleting_Title);
                    // A negative value marks a state with no measurable progress. The Math.min cap
                    // below does not change it.
                    value = -1f;
                    enabled = true;
                    break;
                case WAITING:
                    text = ctx.getString(R.string.Library_PublicationPurchasingState_Preparing);
                    value = -1f;
                    enabled = true;
                    break;
                case ERROR:
                    // ERROR and CANCELED keep a value of 0 but stay enabled so their text is
                    // visible.
                    text = ctx.getString(R.string.Library_PublicationPurchasingState_Error);
                    enabled = true;
                    break;
                case CANCELED:
                    text = ctx.getString(R.string.Global_Canceled_Title);
                    enabled = true;
                    break;
                case FINISHED:
                    // FINISHED, like NONE, leaves enabled false, so views leave the downloading
                    // look while showing the done text.
                    text = ctx.getString(R.string.Library_PublicationPurchasingState_Done);
                    value = 1f;
                    break;
            }

            value = Math.min(1f, value);
            for (DownloadListener listener : listeners) {
                // The enabled flag is changed, with animation, only when it differs, so frequent
                // progress updates do not replay the animation.
                if (listener.isDownloadingStateEnabled() != enabled) {
                    listener.setDownloadStateEnabled(enabled, true);
                }
                listener.setDownloadProgress(value, text);
            }
        }
    }

    @Override
    public void downloadStateSignificantlyChanged() {
        notifyListenersProgress();
    }

    /**
     * Deletes on a new thread so file removal does not block the caller. A null file is ignored,
     * and only a successful delete is logged.
     */
    private void deleteFileAsync(final File file) {

        if (file == null) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                if (file.delete()) {
                    logger.debug("Delete file finished. " + file.getAbsolutePath());
                }
            }
        }).start();

    }
}
