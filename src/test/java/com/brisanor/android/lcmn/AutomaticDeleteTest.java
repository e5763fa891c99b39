/*
 * Sets up a downloaded issue whose date lies two weeks back, then sets the automatic delete option
 * to one week through the settings screen and its chooser dialog, and checks that the settings
 * summary reflects the choice. Choosing the option alone must leave the issue's file in place.
 * Only when a second shelf activity is started is the issue expected to lose its file and its
 * download state.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.ui.AutomaticDeleteSettingsFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's settings set issues to be deleted a week after they were last read, and show that
 * choice when opened again; at the shelf's next start, a downloaded issue last read two weeks ago is deleted and offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticDeleteTest {
    @Test
    public void issuesReadBeforeTheChosenTimeAreDeletedAtStart() throws Exception {
        // Serves the fixture folder in place, because this test changes nothing in the catalogue.
        ContentServer server = new ContentServer(new File(AutomaticDeleteTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            Publication winter = (Publication) ((AbsListView) shelf.findViewById(R.id.library_view)).getAdapter().getItem(2);
            // Fakes a finished download: a page file in the issue's folder, the state set to
            // FINISHED, and a date two weeks back.
            File page = new File(winter.getPublicationDir(), "page1.xml");
            Files.write(page.toPath(), "<page/>".getBytes("UTF-8"));
            winter.setDownloadState(PublicationDownloadState.FINISHED);
            // 14 * 24 * 3600 comes out as 1,209,600 in int arithmetic. Multiplying by 1000L then
            // gives 1,209,600,000 ms in long arithmetic, so nothing overflows.
            winter.setExpirationDate(new Date(System.currentTimeMillis() - 14 * 24 * 3600 * 1000L));
            // Persists the faked state, so a shelf created later reads the same values.
            winter.update();

            shadowOf(shelf).clickMenuItem(R.id.action_settings);
            shadowOf(Looper.getMainLooper()).idle();
            // Before any choice is made, the summary reads Never.
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Delete read issues (Never)"));
            // The settings screen sits in the content fragment, and the list of options is a child
            // fragment in R.id.frameLayout.
            AutomaticDeleteSettingsFragment settings = (AutomaticDeleteSettingsFragment) shelf.getSupportFragmentManager()
                    .findFragmentById(android.R.id.content).getChildFragmentManager().findFragmentById(R.id.frameLayout);
            // The first row opens the chooser dialog.
            settings.getListView().getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Leaves the settings screen and opens it again from the menu, so the summary shown is
            // rebuilt after the choice was made.
            shelf.onBackPressed();
            shadowOf(shelf).clickMenuItem(R.id.action_settings);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Delete read issues (After one week)"));
            // Changing the setting must not delete anything by itself.
            assertTrue(page.exists());

            // A new shelf activity is built and set up; the deletion is expected during its start.
            Robolectric.buildActivity(AbstractLibraryActivity.class).setup();
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s, draining the main looper every 50 ms, until the state is NONE.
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
