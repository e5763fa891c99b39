/*
 * Serves a copy of the catalogue fixture whose app section carries a Flurry key, then drives the
 * shelf through downloading its third issue, opening it in the reader and turning pages.
 * Throughout, the FlurryAgent shadow turns every logged event into one string, in call order. The
 * static event list is shared by the shadow and the test method, and it is cleared after the
 * stores are reset and before the shelf opens, so the asserts see only this run's events. Server
 * and stores are always released in the finally block, even when a wait or assert fails.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kiosk.server.ContentServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * With the Flurry key of the content server's configuration, a download from the shelf, its
 * opening and a page turned in the reader reach Flurry as events with the issue's id and title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.FlurryEvents.class)
public class AnalyticsTest {
    /** Keeps the events that the analytics manager hands Flurry, in place of Flurry's sending. */
    @Implements(FlurryAgent.class)
    public static class FlurryEvents {
        /**
         * Static because Robolectric routes the static FlurryAgent call to this static shadow
         * method. The list outlives a single test, which is why the test clears it before acting.
         */
        static final List<String> events = new ArrayList<String>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> parameters) {
            // Copying the parameters into a TreeMap sorts them by key, so the string never depends
            // on the caller's map order. For example, device-orientation, id, issue-title and
            // page_index appear in that order in the expected strings.
            events.add(name + " " + new java.util.TreeMap<String, String>(parameters));
            // Reporting the event as recorded lets the calling code go on as if Flurry had
            // accepted it.
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadAndReadingAreLogged() throws Exception {
        // Locates the fixture folder through its catalogue.json resource, so the copy works
        // wherever the test resources end up on disk.
        Path catalogue = new File(AnalyticsTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile().toPath();
        // Files.walk must be closed, hence try-with-resources. It yields a folder before its
        // contents, so subfolders exist before their files are copied in.
        try (Stream<Path> files = Files.walk(catalogue)) {
            // skip(1) drops the walk's first element, the fixture root itself, which maps onto the
            // temporary folder that already exists.
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, folder.getRoot().toPath().resolve(catalogue.relativize(file).toString()));
            }
        }
        // Reads the untouched fixture rather than the copy, adds the key, and overwrites the
        // copied catalogue.json with the result.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(catalogue.resolve("catalogue.json")), "UTF-8"));
        json.getJSONObject("app").put("flurryKey", "FLURRYKEY0000000001");
        Files.write(folder.getRoot().toPath().resolve("catalogue.json"), json.toString().getBytes("UTF-8"));
        ContentServer server = new ContentServer(folder.getRoot());
        String url = server.start();
        // Called both here and in the finally block, so the shelf starts and ends in the reset
        // state.
        KioskStart.resetStores();
        FlurryEvents.events.clear();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);
            Publication winter = (Publication) list.getAdapter().getItem(2);
            list.getAdapter().getView(2, null, list).findViewById(R.id.action_button).performClick();
            // The download runs off the main thread. Each round drains the main looper so posted
            // state changes land, then sleeps 50 ms. After 15 s the loop gives up and lets the
            // asserts report the failure.
            long end = System.currentTimeMillis() + 15000;
            while (winter.getDownloadState() != PublicationDownloadState.FINISHED && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Robolectric records the reader's start intent instead of launching it, so the next
            // lines take that intent and build the reader activity from it.
            shelf.onReadPublication(winter);
            Intent intent = shadowOf(shelf).getNextStartedActivity();
            PublicationReaderActivity reader = Robolectric.buildActivity(PublicationReaderActivity.class, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Goes to page 1 and back to page 0, idling after each move. Of the two changes, the
            // asserts expect exactly one page event, with page_index 0.
            for (int page : new int[] {1, 0}) {
                reader.getViewPager().setCurrentItem(page);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Shared by all three expected strings, with its keys in the TreeMap's sorted order.
            String issue = "id=harbourlight.2026.winter, issue-title=Harbour Light - Winter 2026";
            // The whole list is the failure message, so a wrong count shows which events arrived.
            assertEquals(FlurryEvents.events.toString(), 3, FlurryEvents.events.size());
            assertEquals("IssueDownload {" + issue + ", purchase-model=free, state=Successfull}", FlurryEvents.events.get(0));
            assertEquals("IssueView {" + issue + "}", FlurryEvents.events.get(1));
            assertEquals("IssueView {device-orientation=portrait, " + issue + ", page_index=0}", FlurryEvents.events.get(2));
        } finally {
            // Stops the server even when an assert above has failed.
            server.stop();
            KioskStart.resetStores();
        }
    }
}
