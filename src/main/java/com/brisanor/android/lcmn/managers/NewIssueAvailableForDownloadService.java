/*
 * Downloads a newly available issue in the background and mirrors its progress in a system
 * notification with a cancel action. For an intent carrying "product-identifier", onHandleIntent
 * posts to the handler made in onCreate. That posted task creates a fresh instance of this class,
 * hands it the context, notification manager and handler, and starts the download. The instance
 * looks up the publication, posts the first notification and registers itself as a listener on the
 * publication's downloader. Downloader callbacks then update the progress, remove the notification
 * on error or cancel, or turn it into a completed one; after that the listener detaches and the
 * downloader's own notifications come back on.
 */
package com.brisanor.android.lcmn.managers;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.brisanor.android.cmn.R;
import com.brisanor.android.cmn.utils.NotificationIconSupport;
import com.brisanor.android.lcmn.AbstractLibraryActivity;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.PublicationActionConfigurator;
import com.brisanor.android.lcmn.models.PublicationDownloader;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.stores.PublicationStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewIssueAvailableForDownloadService extends IntentService implements PublicationDownloader.DownloadListener {
    private final static Logger LOG = LoggerFactory.getLogger(NewIssueAvailableForDownloadService.class);

    private Context context;

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    private Publication publication;
    private PublicationDownloader downloader;

    private Handler handler;

    /**
     * Gates progress updates and is set by the downloader through the listener interface.
     */
    private boolean downloadStateEnabled = false;

    public NewIssueAvailableForDownloadService() {
        super("publication-download-service");
    }

    @Override
    public void setDownloadStateEnabled(boolean value, boolean notify) {
        downloadStateEnabled = value;
    }

    @Override
    public boolean isDownloadingStateEnabled() {
        return downloadStateEnabled;
    }

    @Override
    public void setDownloadProgress(float value, String text) {
        // A null builder means no notification was built or it was already cancelled, so the
        // progress is dropped.
        if (builder == null) {
            return;
        }

        if (!downloadStateEnabled) {
            return;
        }

        // The progress fraction becomes a position on a 0–100 bar, e.g. 0.456 gives
        // Math.round(45.6) = 46.
        updateProgressNotificationText(100, Math.round(value * 100), text);
    }

    @Override
    public void updateActionButton() {
        // Error and canceled states remove the notification first. The switch below checks
        // separately for completion.
        if (publication.getDownloadState() == PublicationDownloadState.ERROR) {
            cancelNotification();
        } else  if (publication.getDownloadState() == PublicationDownloadState.CANCELED ) {
            cancelNotification();
        }

        // Only a resolved FINISHED state turns the notification into the completed one; other
        // states leave it untouched.
        switch (PublicationActionConfigurator.resolveActionState(publication)) {
            case FINISHED:
                LOG.info("New issue downloaded successfully");
                showCompletedNotification();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is kept here and later copied into each download instance.
        context = getApplicationContext();

        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        if (!intent.hasExtra("product-identifier")) {
            return;
        }

        // The download is started through the Handler created in onCreate, which runs on the
        // thread that created the service, not the intent worker. Each download has its own
        // listener, so a second issue's start keeps the first one's publication and notification.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The download instance is created by hand, so onCreate never runs for it. That is
                // why the context, manager and handler are copied in before startDownload.
                NewIssueAvailableForDownloadService download = new NewIssueAvailableForDownloadService();
                download.context = context;
                download.notificationManager = notificationManager;
                download.handler = handler;
                download.startDownload(intent.getStringExtra("product-identifier"));
            }
        });
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(publication.getRowId().intValue());
        }
        // Clearing the builder turns later progress and completion updates into no-ops.
        builder = null;
        // Detaching is posted to the handler, so it runs later on the handler's thread rather than
        // inside the current callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Detach from the downloader and re-enable its notifications
                if (downloader != null) {
                    downloader.removeListener(NewIssueAvailableForDownloadService.this);
                    downloader.setNotificationsEnabled(true);
                }
            }
        });
    }

    private void showCompletedNotification() {
        if (builder != null) {
            // Clearing the actions drops the cancel button, leaving the content intent that opens
            // the issue.
            builder.mActions.clear();

            // A max and value of 0 remove the bar, and the body text and the read-button title
            // become the content and sub text.
            updateProgressNotification(0,0, context.getResources().getString(R.string.Application_NewIssueAvailableToDownloadNotification_Body), context.getResources().getString(R.string.Library_ReadButton_Title));
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Detach from the downloader and re-enable its notifications
                if (downloader!= null) {
                    downloader.removeListener(NewIssueAvailableForDownloadService.this);
                    downloader.setNotificationsEnabled(true);
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private void startDownload(String productIdentifier) {

        // The publication and downloader are kept in fields that the callbacks and notification
        // updates read.
        publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).
                findPublicationByKey(productIdentifier);
        if (publication == null) {
            return;
        }

        builder = buildNotification();
        // The notification id comes from getRowId, the same id used in every later update and
        // cancellation.
        notificationManager.notify(publication.getRowId().intValue(), builder.build());

        // A downloader already attached to the publication is reused, so this listener joins it
        // instead of creating a second one.
        downloader = publication.getPublisher();
        // Create a downloader if the publication has none
        if (downloader == null) {
            downloader = new PublicationDownloader(publication);
        }

        // Subscribe to downloader events
        downloader.addListener(this);
        // The downloader's own notifications stay off while this service shows progress, and they
        // are switched back on when it detaches.
        downloader.setNotificationsEnabled(false);

        // The listener and notification setting are applied before the start, so the first
        // callbacks already reach this instance.
        downloader.startDownload();
    }

    private void updateProgressNotification(int maxValue, int value, String title, String topText) {
        if (builder == null) {
            return;
        }

        if (notificationManager == null) {
            return;
        }

        builder.setProgress(maxValue, value, false);
        builder.setContentText(title);
        builder.setSubText(topText);
        // The sound is cleared so updates stay silent; only the first notification plays the
        // default sound set in buildNotification.
        builder.setSound(null);

        notificationManager.notify(publication.getRowId().intValue(), builder.build());
    }

    private void updateProgressNotificationText(int maxValue, int value, String text) {
        updateProgressNotification(maxValue, value, text, null);
    }

    private NotificationCompat.Builder buildNotification() {
        Intent intent = new Intent(context, AbstractLibraryActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing library activity forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("new_publication_available", true);
        intent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());

        // The request code is the notification id, so each issue's pending intent keeps its own
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                publication.getRowId().intValue(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(publication.getName());
        builder.setSmallIcon(NotificationIconSupport.getNotificationIcon(context));
        builder.setColor(NotificationIconSupport.getHighlightColor(context));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setProgress(100, 0, false);

        // The cancel button broadcasts the product key to ButtonReceiver. Like the content intent,
        // it uses the row id as its request code.
        Intent cancelIntent = new Intent(context, ButtonReceiver.class);
        cancelIntent.setAction("action_cancel");
        cancelIntent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());

        PendingIntent cancelPendingIntent =
                PendingIntent.getBroadcast(context, publication.getRowId().intValue(), cancelIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);


        builder.addAction(
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_close,
                        context.getResources().getString(com.brisanor.android.lcmn.R.string.Library_CancelDownloadButton_Title),
                        cancelPendingIntent
                ).build()
        );

        return builder;
    }

    public static class ButtonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The publication is looked up again by key, so cancelling depends only on the
            // broadcast extras.
            String identifier = intent.getExtras().getString("product-identifier");

            Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).
                    findPublicationByKey(identifier);
            if (publication == null) { return; }

            if (publication.getPublisher() == null) {
                return;
            }

            // The cancel goes to the publication's downloader, and the notification with the same
            // row id is removed at once.
            publication.getPublisher().cancelDownload();

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(publication.getRowId().intValue());
        }
    }
}
