/*
 * Fakes a finished download of the third issue with a page file, then builds the item's context
 * menu by hand and runs its delete entry. The test polls until the issue's state returns to NONE
 * and checks that the page file is gone.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.ui.LibraryItemView;

import java.io.File;
import java.nio.file.Files;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The context menu of a downloaded issue deletes its files; the shelf then offers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeletePublicationTest {
    @Test
    public void deleteRemovesTheFilesAndOffersTheIssueAgain() throws Exception {
        // Serves the fixture folder in place, because only the issue's local folder is touched.
        ContentServer server = new ContentServer(new File(DeletePublicationTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);

            Publication winter = (Publication) list.getAdapter().getItem(2);
            // Writing a page and marking the issue FINISHED stands for a completed download,
            // without fetching anything.
            File page = new File(winter.getPublicationDir(), "page1.xml");
            Files.write(page.toPath(), "<page/>".getBytes("UTF-8"));
            winter.setDownloadState(PublicationDownloadState.FINISHED);
            // Persists the state before the menu acts on it.
            winter.update();

            // A null convertView makes the adapter build a new item view for position 2.
            LibraryItemView item = (LibraryItemView) list.getAdapter().getView(2, null, list);
            // A ContextMenuBuilder is filled by the overlay's createContextMenu as a long press
            // would, and performIdentifierAction runs the item with id R.id.delete.
            ContextMenuBuilder menu = new ContextMenuBuilder(shelf);
            item.getCoverHighlightOverlay().createContextMenu(menu);
            menu.performIdentifierAction(R.id.delete, 0);
            // Deletion is not awaited directly, so the test polls for up to 5 s, draining the main
            // looper every 50 ms.
            long end = System.currentTimeMillis() + 5000;
            while (winter.getDownloadState() != PublicationDownloadState.NONE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertEquals(PublicationDownloadState.NONE, winter.getDownloadState());
            assertFalse(page.exists());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
