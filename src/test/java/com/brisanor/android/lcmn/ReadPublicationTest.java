/*
 * Drives the reader end to end under Robolectric. A local ContentServer serves the test catalogue,
 * and openReader makes the shelf load it. It then copies the test publication's files and a
 * one-row text.db into the second shelf entry's folder and opens that entry through the intent the
 * shelf itself starts. The test checks the page count and the first page's image, then follows a
 * page link, a topic entry and a search result; before each it returns to page 0, so landing on
 * page 1 shows the action moved it. The main looper is idled after every step so posted work runs;
 * child finds a view by class among a page's direct children.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisanor.android.cmn.ui.TextSearchView;
import com.brisanor.android.cmn.ui.TopicsListView;
import com.brisanor.android.cmn.ui.interactive.GalleryView;
import com.brisanor.android.cmn.ui.interactive.PageLinkView;
import com.brisanor.android.lcmn.models.database.Publication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A downloaded publication opens from the shelf in the reader: its pages show their images and
 * interactive items; a page link, a topic and a text search result (its accents folded by the
 * asset accent-map.json) go to their page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPublicationTest {
    @Test
    public void shelfOpensThePublicationInTheReader() throws Exception {
        // The server's root is the folder holding catalogue.json, found on the test classpath;
        // going through toURI keeps paths with spaces readable as files.
        ContentServer server = new ContentServer(new File(ReadPublicationTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        try {
            PublicationReaderActivity reader = openReader(url);

            // The three pages come from the test publication copied in by openReader.
            assertEquals(3, reader.getViewPager().getAdapter().getCount());
            // image returns the first ImageView directly under page 0; a null drawable here means
            // the page image was not loaded.
            assertNotNull(image((ViewGroup) reader.getViewPager().getChildAt(0)).getDrawable());

            // The page link on the first page goes to the second page, whose gallery shows.
            View link = child((ViewGroup) reader.getViewPager().getChildAt(0), PageLinkView.class);
            // A down/up pair at the same point 10 ms apart reads as a tap; the coordinates are in
            // the link view's own frame.
            link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            link.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            // idleFor advances the looper clock by a second, so delayed posts such as the page
            // change and its scroll run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, reader.getViewPager().getCurrentItem());
            // getChildAt(1) takes the pager's second child as the second page, relying on child
            // order following page order.
            GalleryView gallery = (GalleryView) child((ViewGroup) reader.getViewPager().getChildAt(1), GalleryView.class);
            assertEquals(2, gallery.getViewPager().getAdapter().getCount());

            // Returning to page 0 without animation means the topic click must do the move to page
            // 1 on its own.
            reader.getViewPager().setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            TopicsListView topics = (TopicsListView) reader.findViewById(R.id.topicsListView);
            // performItemClick calls the list's item click listener for position 0, the first
            // topic, without needing a row view.
            topics.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reader.getViewPager().getCurrentItem());

            reader.getViewPager().setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idle();
            TextSearchView search = (TextSearchView) reader.findViewById(R.id.textSearchView);
            search.reveal();
            // The query has an accented î while the stored row is plain, so one result shows the
            // query's accents were folded before it was matched.
            search.search("lîghthouse");
            ListView results = search.getListView();
            // KioskStart.waitFor is given up to 10 seconds for the results to reach the list.
            KioskStart.waitFor(results, 10000);
            assertEquals(1, results.getAdapter().getCount());
            // The list is measured and laid out at 600 by 800 so it creates its row views; without
            // this getChildAt(0) below would be null.
            results.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 600, 800);
            results.performItemClick(results.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reader.getViewPager().getCurrentItem());
        } finally {
            // Stopping the server and resetting the stores in finally keeps a failed assertion
            // from leaving them running for the next test.
            server.stop();
            KioskStart.resetStores();
        }
    }

    /**
     * Opens the shelf over the content server at url, puts the test publication (its files and a
     * text.db) into the folder of the shelf's second issue, as its download would, and opens that
     * issue from the shelf in the reader.
     */
    static PublicationReaderActivity openReader(String url) throws Exception {
        // Stores are reset first so a previous test's catalogue or downloads cannot show on this
        // shelf.
        KioskStart.resetStores();
        // commit writes synchronously, so the shelf built on the next line already reads this
        // server url.
        RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                .edit().putString(LibraryCpgManager.CONTENT_SERVER_URL_KEY, url).commit();
        AbstractLibraryActivity shelf = Robolectric.buildActivity(AbstractLibraryActivity.class).setup().get();
        AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);
        // Waits up to 15 seconds for the shelf list to fill from the server's catalogue.
        KioskStart.waitFor(list, 15000);

        // Position 1 is the shelf's second entry; its publication dir is where a download would
        // unpack it.
        Publication publication = (Publication) list.getAdapter().getItem(1);
        Path bundle = new File(ReadPublicationTest.class.getResource("/kiosk-publication/publication.xml").toURI()).getParentFile().toPath();
        // Files.walk yields the bundle folder and everything below it; the cast to Iterable lets
        // the stream's iterator drive a for-each loop.
        for (Path file : (Iterable<Path>) Files.walk(bundle)::iterator) {
            // relativize then resolve gives each file the same relative path under the publication
            // dir.
            Path target = publication.getPublicationDir().toPath().resolve(bundle.relativize(file).toString());
            // Directories are skipped and created on demand as parents of files; REPLACE_EXISTING
            // lets a rerun overwrite files left from an earlier run.
            if (Files.isRegularFile(file)) {
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The single block on page 1 is the only text a search can find, which is why the search
        // above expects exactly one result.
        SQLiteDatabase text = SQLiteDatabase.openOrCreateDatabase(new File(publication.getPublicationDir(), "text.db"), null);
        text.execSQL("CREATE TABLE IF NOT EXISTS blocks (_id INTEGER PRIMARY KEY, page INTEGER, text TEXT, text_no_accent TEXT)");
        text.execSQL("INSERT INTO blocks (page, text, text_no_accent) VALUES (?, ?, ?)", new Object[] {1, "The lighthouse at night", "The lighthouse at night"});
        text.close();

        // Under Robolectric onReadPublication only records the started intent; building the reader
        // from that intent gives it the same extras the shelf set.
        shelf.onReadPublication(publication);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        // visible attaches the window, so the pager lays out and adds its pages as children.
        PublicationReaderActivity reader = Robolectric.buildActivity(PublicationReaderActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    private static ImageView image(ViewGroup page) {
        return (ImageView) child(page, ImageView.class);
    }

    /**
     * Searches direct children only and returns the first instance of type, or null when none
     * matches.
     */
    static View child(ViewGroup page, Class<?> type) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (type.isInstance(page.getChildAt(i))) {
                return page.getChildAt(i);
            }
        }
        return null;
    }
}
