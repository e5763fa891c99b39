package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.managers.NewIssueAvailableForDownloadService;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;

import java.io.File;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With automatic download on (a setting that no screen sets), a free issue that the sync finds new
 * on the server is downloaded at once instead of being announced.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticDownloadTest {
    @Test
    public void newFreeIssueDownloadsAtTheSync() throws Exception {
        ContentServer server = new ContentServer(new File(AutomaticDownloadTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("automatic_download_key", true)
                    .putBoolean("automatic_download_via_cellular_data_key", true).commit();
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            Publication winter = (Publication) ((AbsListView) shelf.findViewById(R.id.library_view)).getAdapter().getItem(2);
            long end = System.currentTimeMillis() + 15000;
            while (winter.getDownloadState() != PublicationDownloadState.FINISHED && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals(PublicationDownloadState.FINISHED, winter.getDownloadState());
            // Spring, free too, is asked for at the same time (its ZIP isn't on the server).
            assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> "11".equals(r.get("project_id")) && "free".equals(r.get("purchase_type"))));
        } finally {
            server.stop();
            KioskStart.resetStores();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        }
    }

    /**
     * In the background the sync hands each new issue to the download service; two started at
     * once each keep their own notification.
     */
    @Test
    public void inTheBackgroundEachIssueKeepsItsNotification() throws Exception {
        ContentServer server = new ContentServer(new File(AutomaticDownloadTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = shelf.findViewById(R.id.library_view);
            Publication winter = (Publication) list.getAdapter().getItem(2);
            Publication spring = (Publication) list.getAdapter().getItem(1);
            Robolectric.buildService(NewIssueAvailableForDownloadService.class,
                    new Intent().putExtra("product-identifier", winter.getAppStoreProductIdentifier())).create().startCommand(0, 1)
                    .withIntent(new Intent().putExtra("product-identifier", spring.getAppStoreProductIdentifier())).startCommand(0, 2);
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            String completed = shelf.getString(R.string.Application_NewIssueAvailableToDownloadNotification_Body);
            long end = System.currentTimeMillis() + 15000;
            Notification notice = null;
            while ((winter.getDownloadState() != PublicationDownloadState.FINISHED || notice == null
                    || !completed.equals(String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT))))
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                notice = shadowOf(notifications).getNotification(winter.getRowId().intValue());
            }

            assertEquals(PublicationDownloadState.FINISHED, winter.getDownloadState());
            assertEquals(winter.getName(), String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals(completed, String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
