package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;

import java.io.File;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A kiosk updated over an older install: the shelf opens a library database of schema 1, whose
 * publications table lacks today's columns, moves it to schema 3 keeping its row, and stores the
 * sync in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpgradeTest {
    @Test
    public void shelfUpgradesAnOlderLibraryDatabase() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "library/library.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE \"PUBLICATION\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"RECORD_ID\" INTEGER NOT NULL,"
                + " \"MODIFICATION_DATE\" INTEGER, \"NAME\" TEXT, \"PRODUCT_IDENTIFIER\" TEXT)");
        old.execSQL("INSERT INTO \"PUBLICATION\" VALUES (?, ?, ?, ?, ?)",
                new Object[] {7, 11, 1700000000000L, "Harbour Light - Winter 2026", "harbourlight.2026.winter"});
        old.setVersion(1);
        old.close();

        ContentServer server = new ContentServer(new File(LibraryUpgradeTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        KioskStart.resetStores();
        try {
            KioskStart.openShelf(server.start());
            DaoSession session = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase();

            assertEquals(3, session.getDatabase().getVersion());
            // The old row is updated in place by the sync (not an initial one, as the row has a date).
            Publication kept = session.getPublicationDao().load(7L);
            assertEquals(11, kept.getId());
            assertEquals(0.75, kept.getCoverAspectRatio(), 0);
            assertEquals("Harbour Light", session.getTitleDao().load(kept.getFkTitleId()).getName());
            assertEquals(3, session.getPublicationDao().count());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
