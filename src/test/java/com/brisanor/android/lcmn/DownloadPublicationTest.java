/*
 * Clicks the free third issue's button and waits up to 15 s for the download to finish. The test
 * then checks the request the server received, the FINISHED state and the unpacked publication.xml
 * in the issue's folder.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;

import java.io.File;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on a free issue's button asks the content server for the purchased publication, downloads
 * its ZIP and unpacks it into the publication's folder; the shelf then offers to read it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPublicationTest {
    @Test
    public void freeIssueDownloadsAndUnpacks() throws Exception {
        ContentServer server = new ContentServer(new File(DownloadPublicationTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);

            Publication winter = (Publication) list.getAdapter().getItem(2);
            // The item view is built fresh for position 2 and only its action button is clicked.
            list.getAdapter().getView(2, null, list).findViewById(R.id.action_button).performClick();
            long end = System.currentTimeMillis() + 15000;
            while (winter.getDownloadState() != PublicationDownloadState.FINISHED && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            // The first request the server logged is the purchase request, with project id 11 and
            // purchase type free.
            assertEquals("11", server.received().get(0).get("project_id"));
            assertEquals("free", server.received().get(0).get("purchase_type"));
            assertEquals(PublicationDownloadState.FINISHED, winter.getDownloadState());
            // publication.xml exists only once the ZIP has been unpacked into the publication's
            // folder.
            assertTrue(new File(winter.getPublicationDir(), "publication.xml").isFile());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
