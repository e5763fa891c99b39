/*
 * Opens the shelf on a copy of the test catalogue, adds two new publications to the served file,
 * and sends the push broadcast. The loop reads the notification manager's posted notifications
 * until both new titles appear or 15 seconds pass. The last checks match each notice's content
 * intent to its issue through the product-identifier extra. Writing the catalogue only after the
 * first sync is what makes the two issues new to the shelf.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kiosk.server.ContentServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message with the collapse key "content-available" starts a sync; an issue that is new on
 * the server brings a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NewIssueNoticeTest {
    @Test
    public void pushSyncsAndNotifiesTheNewIssue() throws Exception {
        File data = Files.createTempDirectory("catalogue").toFile();
        File catalogue = new File(data, "catalogue.json");
        // Copying into a fresh temporary folder lets the test rewrite the catalogue without
        // touching the shared resource.
        Files.copy(NewIssueNoticeTest.class.getResourceAsStream("/kiosk-catalogue/catalogue.json"), catalogue.toPath());
        ContentServer server = new ContentServer(data);
        String url = server.start();
        KioskStart.resetStores();
        try {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                    .edit().putString(LibraryCpgManager.CONTENT_SERVER_URL_KEY, url).commit();
            AbstractLibraryActivity shelf = Robolectric.buildActivity(AbstractLibraryActivity.class).setup().visible().get();
            // Lets the first sync settle before the catalogue changes.
            KioskStart.waitFor((AbsListView) shelf.findViewById(R.id.library_view), 15000);

            JSONObject json = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), "UTF-8"));
            // Copying through toString makes an independent object, so these puts change only the
            // new entry and leave the first publication as it was.
            JSONObject autumn = new JSONObject(json.getJSONArray("publications").getJSONObject(0).toString())
                    .put("id", 14).put("name", "Harbour Light - Autumn 2026").put("modificationDate", 1900000000L)
                    .put("appStoreProductIdentifier", "harbourlight.2026.autumn");
            // Spring is copied from autumn, so it shares its modificationDate and differs only in
            // id, name and product identifier.
            JSONObject spring = new JSONObject(autumn.toString())
                    .put("id", 15).put("name", "Harbour Light - Spring 2027").put("appStoreProductIdentifier", "harbourlight.2027.spring");
            json.getJSONArray("publications").put(autumn).put(spring);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));

            // Only the collapse key is set on the broadcast; no other payload is sent.
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", "content-available"));
            List<String> titles = new ArrayList<>();
            List<Notification> notifications = new ArrayList<>();
            long end = System.currentTimeMillis() + 15000;
            while (!(titles.contains("Harbour Light - Autumn 2026") && titles.contains("Harbour Light - Spring 2027")) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // The titles are rebuilt from the full list on each poll, so the loop stops as
                // soon as both are posted, and notifications keeps the last list for the checks
                // below.
                titles.clear();
                notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                for (Notification notification : notifications) {
                    // String.valueOf turns a missing title into the text null instead of failing.
                    titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
                }
            }

            assertTrue(titles.toString(), titles.contains("Harbour Light - Autumn 2026"));
            assertTrue(titles.toString(), titles.contains("Harbour Light - Spring 2027"));
            // Each notice opens its own issue.
            for (Notification notification : notifications) {
                String title = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
                if (title.equals("Harbour Light - Autumn 2026") || title.equals("Harbour Light - Spring 2027")) {
                    assertEquals(title, title.endsWith("Autumn 2026") ? "harbourlight.2026.autumn" : "harbourlight.2027.spring",
                            shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("product-identifier"));
                }
            }
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
