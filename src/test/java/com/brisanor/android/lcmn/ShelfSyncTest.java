/*
 * Runs the library shelf against a local content server that serves the test catalogue, then
 * checks what the shelf lists after its sync. The server's URL goes into the app's preferences
 * before the activity is built, so the shelf's first sync reaches the local catalogue. The test
 * then reads the list twice: once through its adapter for order and count, and once through the
 * texts drawn in the window.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.models.database.Publication;

import java.io.File;
import java.util.List;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The kiosk starts on its shelf, syncs the catalogue from the content server and lists the
 * released publications, newest first, with their titles and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSyncTest {
    @Test
    public void shelfShowsTheSyncedCatalogue() throws Exception {
        KioskStart.resetStores();
        // The server serves the folder that holds catalogue.json, which is found on the test
        // classpath.
        ContentServer server = new ContentServer(new File(ShelfSyncTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        try {
            // Uses commit rather than apply, so the URL is already stored when the activity below
            // starts and reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                    .edit().putString(LibraryCpgManager.CONTENT_SERVER_URL_KEY, url).commit();
            AbstractLibraryActivity shelf = Robolectric.buildActivity(AbstractLibraryActivity.class).setup().get();
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);
            KioskStart.waitFor(list, 15000);

            // Three items, with item 0 Summer and item 2 Winter; the newest-first order leaves
            // Spring at position 1.
            assertEquals(3, list.getAdapter().getCount());
            assertEquals("Harbour Light - Summer 2026", ((Publication) list.getAdapter().getItem(0)).getName());
            assertEquals("Harbour Light - Winter 2026", ((Publication) list.getAdapter().getItem(2)).getName());
            List<String> texts = KioskStart.texts(shelf.getWindow().getDecorView(), new java.util.ArrayList<String>());
            // The message on failure is the full list of texts found, so a wrong title or button
            // label shows at once.
            assertTrue(texts.toString(), texts.contains("Harbour Light - Spring 2026") && texts.contains("Free"));
        } finally {
            server.stop();
        }
    }
}
