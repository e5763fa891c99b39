/*
 * Builds a schema-1 library database by hand in the app's files directory, serves a copy of the
 * test catalogue with one extra subscription, and opens the shelf over both. The old database file
 * and one page file for the kept issue are written before the shelf opens, so the upgrade and the
 * listing both see them. The assertions then read the upgraded database through the DAO session,
 * and the listed issues through the shelf's adapter.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AbsListView;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.models.database.PublicationOrigin;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kiosk.server.ContentServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A kiosk updated over an older install: the shelf opens a library database of schema 1, whose
 * publications table lacks today's columns, moves it to schema 3 keeping its row, and stores the
 * sync in it. The kept row, a downloaded issue that the server has not changed since, is synced
 * again (the first sync after the upgrade is a full one), so the shelf lists it with its state,
 * and the subscriptions older than it arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpgradeTest {
    @Test
    public void shelfUpgradesAnOlderLibraryDatabase() throws Exception {
        // The test relies on the shelf opening this same file at library/library.sqlite; a
        // database made elsewhere would leave the version check at 3 untested.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "library/library.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only the seven columns of schema 1 are created, so the later checks on cover aspect
        // ratio, title and ORIGIN need columns that the upgrade itself has to add.
        old.execSQL("CREATE TABLE \"PUBLICATION\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"RECORD_ID\" INTEGER NOT NULL,"
                + " \"MODIFICATION_DATE\" INTEGER, \"NAME\" TEXT, \"PRODUCT_IDENTIFIER\" TEXT, \"DOWNLOAD_STATE\" INTEGER,"
                + " \"DOWNLOADED_VERSION\" REAL)");
        // Winter, its version 1 downloaded, as the server last sent it (its modificationDate, in
        // milliseconds).
        old.execSQL("INSERT INTO \"PUBLICATION\" VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {7, 11, 1767225600000L, "Harbour Light - Winter 2026", "harbourlight.2026.winter", 100, 1.0});
        // setVersion writes SQLite's user_version; a value of 1 is what should make the shelf run
        // its upgrade steps up to version 3.
        old.setVersion(1);
        old.close();

        // The catalogue with a subscription as old as Winter.
        File data = Files.createTempDirectory("upgrade").toFile();
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(LibraryUpgradeTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).toPath()), "UTF-8"));
        // This subscription's modificationDate is in seconds, whereas the inserted row holds the
        // same number in milliseconds; the count of one below checks that it is stored.
        catalogue.getJSONArray("subscriptions").put(new JSONObject("{\"id\": 21, \"modificationDate\": 1767225600, \"isDeleted\": false, \"titleId\": 1,"
                + " \"type\": \"1Month\", \"appStoreProductIdentifier\": \"harbourlight.month\", \"clearedForSale\": true}"));
        Files.write(new File(data, "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        ContentServer server = new ContentServer(data);
        KioskStart.resetStores();
        try {
            // The context is set here so that the publications folder can be resolved before the
            // shelf starts.
            ApplicationManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
            // The page under folder 11, the kept row's record id, is the issue's downloaded
            // content; the last check shows the sync left it in place.
            File page = new File(ApplicationManager.getInstance().getPublicationsDirPath(), "11/page1.xml");
            page.getParentFile().mkdirs();
            Files.write(page.toPath(), "<page/>".getBytes("UTF-8"));

            AbstractLibraryActivity shelf = KioskStart.openShelf(server.start());
            DaoSession session = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase();

            assertEquals(3, session.getDatabase().getVersion());
            // The old row is updated in place by the sync (a full one after the upgrade, not an
            // initial one, as the row has a date).
            Publication kept = session.getPublicationDao().load(7L);
            // Key 7 is the row's _id, while getId returns 11 from the RECORD_ID column, the
            // identifier that the shelf's list is checked against below.
            assertEquals(11, kept.getId());
            // Schema 1 had no cover aspect ratio column, so this value can only come from the
            // sync; a delta of 0 demands exactly 0.75.
            assertEquals(0.75, kept.getCoverAspectRatio(), 0);
            assertEquals("Harbour Light", session.getTitleDao().load(kept.getFkTitleId()).getName());
            assertEquals(3, session.getPublicationDao().count());
            // Reading ORIGIN through raw SQL checks that the column itself exists after the
            // upgrade, not only the entity field.
            assertEquals(PublicationOrigin.CONTENT_SERVER.toInt().longValue(), DatabaseUtils.longForQuery(session.getDatabase(),
                    "SELECT \"ORIGIN\" FROM \"PUBLICATION\" WHERE \"_id\" = ?", new String[] {"7"}));
            assertEquals(1, session.getSubscriptionDao().count());

            // The shelf lists the kept issue, downloaded, with its files.
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);
            List<Long> listed = new ArrayList<Long>();
            // Every adapter item is read as a Publication; the kept issue must still be FINISHED,
            // carried over from the old row's download state.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Publication issue = (Publication) list.getAdapter().getItem(i);
                listed.add(issue.getId());
                if (issue.getId() == 11) {
                    assertEquals(PublicationDownloadState.FINISHED, issue.getDownloadState());
                }
            }
            // The list of ids is passed as the message, so a failing size or membership check
            // shows what was listed.
            assertEquals(listed.toString(), 3, listed.size());
            assertTrue(listed.toString(), listed.contains(11L));
            assertTrue(page.exists());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
