/*
 * Plants a publication in the former storage layout under the app's data folder. It then opens the
 * shelf against the local content server and checks that the sync moved the publication into the
 * folder of the matching publication. The move finishes off the test thread, so the test polls for
 * the old folder to vanish while draining the main looper. Only then does it check the file's new
 * place and the download state kept in the publication store.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.stores.PublicationStore;

import java.io.File;
import java.nio.file.Files;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An issue that the app's former version kept in its "Local Store" moves, after the shelf's first
 * sync, into the folder of the synced publication of that id, which then reads as downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageMigrationTest {
    @Test
    public void formerStorageMovesIntoThePublicationsFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The path sits beside the files folder, inside a folder named after the package, so it is
        // under the app's data folder but outside getFilesDir.
        File former = new File(app.getFilesDir().getParentFile(), app.getPackageName() + "/Local Store/harbourlight.2026.winter/publication");
        former.mkdirs();
        // A publication.xml file is what must reappear in the new folder, so its arrival proves
        // the contents moved and not just the folder.
        Files.write(new File(former, "publication.xml").toPath(), "<publication/>".getBytes("UTF-8"));
        ContentServer server = new ContentServer(new File(StorageMigrationTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        KioskStart.resetStores();
        try {
            KioskStart.openShelf(server.start());
            Publication winter = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("harbourlight.2026.winter");
            // Polls at most 100 times with 50 ms sleeps, about five seconds in all, idling the
            // main looper each time so posted work can run. The loop ends early once the old
            // folder is gone.
            for (int i = 0; i < 100 && former.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more idle runs work posted by the last step of the move before the assertions
            // read the store.
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(former.exists());
            assertTrue(new File(winter.getPublicationDir(), "publication.xml").isFile());
            assertEquals(PublicationDownloadState.FINISHED, LibraryCpgManager.getInstance().getEntity(PublicationStore.class)
                    .findPublicationByKey("harbourlight.2026.winter").getDownloadState());
        } finally {
            server.stop();
            // Stores are reset again, so the migrated publication and its state do not carry into
            // later tests.
            KioskStart.resetStores();
        }
    }
}
