/*
 * Runs a content server on a temporary copy of the test catalogue and one issue zip, so the
 * catalogue can be rewritten while the test runs. The test downloads the shelf's third entry and
 * writes an extra file into its folder. It then raises the version and modificationDate of the
 * catalogue's first entry and sends the push broadcast that starts a sync. It polls for the alert
 * the sync raises, presses its positive button and waits for the second download. waitForState
 * drives the main looper until a publication reaches a state or 15 seconds pass.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;

import java.io.File;
import java.nio.file.Files;

import kiosk.server.ContentServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A downloaded issue that the server publishes in a new version: the sync asks to download it
 * again, and "Download now" deletes the old files and downloads the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class RedownloadUpdatedIssueTest {
    @Test
    public void updatedIssueIsDeletedAndDownloadedAgain() throws Exception {
        // A temporary copy lets the test edit catalogue.json without touching the resource other
        // tests read.
        File data = Files.createTempDirectory("catalogue").toFile();
        File catalogue = new File(data, "catalogue.json");
        Files.copy(RedownloadUpdatedIssueTest.class.getResourceAsStream("/kiosk-catalogue/catalogue.json"), catalogue.toPath());
        new File(data, "issues").mkdir();
        Files.copy(RedownloadUpdatedIssueTest.class.getResourceAsStream("/kiosk-catalogue/issues/11.zip"), new File(data, "issues/11.zip").toPath());
        ContentServer server = new ContentServer(data);
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);
            Publication winter = (Publication) list.getAdapter().getItem(2);
            // getView builds a new row for position 2 and clicks its action button, which starts
            // the download without the row being on screen.
            list.getAdapter().getView(2, null, list).findViewById(R.id.action_button).performClick();
            waitForState(winter, PublicationDownloadState.FINISHED);
            // The new version does not contain this file, so its absence at the end shows the old
            // files were deleted before the new download.
            File old = new File(winter.getPublicationDir(), "old-page.xml");
            Files.write(old.toPath(), "<page/>".getBytes("UTF-8"));

            JSONObject json = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), "UTF-8"));
            // A version of 2.0 and a larger modificationDate mark the entry as changed for the
            // next sync.
            json.getJSONArray("publications").getJSONObject(0).put("version", 2.0).put("modificationDate", 1800000000L);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));
            // A broadcast with collapse_key content-available is the push message that makes the
            // app sync its catalogue.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", "content-available"));
            long end = System.currentTimeMillis() + 15000;
            // Polls at most 15 seconds, idling the main looper so the sync's posted work runs.
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("A new version of this issue is available.", shadowOf(alert).getMessage().toString());

            // The positive button is the one that deletes the old files and downloads again.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForState(winter, PublicationDownloadState.FINISHED);
            // Two requests reached the server: the first download and the new one.
            assertEquals(2, server.received().size());
            assertEquals(2.0f, winter.getProgress(), 0f);
            assertFalse(old.exists());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }

    private static void waitForState(Publication publication, PublicationDownloadState state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // The loop idles at least once before checking, and it returns after 15 seconds even if
        // the state is never reached, so the caller's assertions report the failure.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (publication.getDownloadState() != state && System.currentTimeMillis() < end);
    }
}
