/*
 * Exercises the interactive items on page index 2 of the same test publication, which thirdPage
 * opens through ReadPublicationTest.openReader. tap sends a down/up pair and advances the main
 * looper by a second. An item that opens a screen records an intent on the reader; each check pops
 * it with getNextStartedActivity and either builds the target activity from it or inspects it
 * directly. item walks every page the pager currently holds, in child order, and counts matches of
 * a type, so index 1 means the second such view across those pages. pinch builds the two-finger
 * events for the zoom gestures, and every test stops the server and resets the stores in finally.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brisanor.android.cmn.ImageSequenceActivity;
import com.brisanor.android.cmn.VideoActivity;
import com.brisanor.android.cmn.WebViewActivity;
import com.brisanor.android.cmn.ui.interactive.AttachedDocumentView;
import com.brisanor.android.cmn.ui.interactive.AudioPlayerView;
import com.brisanor.android.cmn.ui.interactive.HyperLinkView;
import com.brisanor.android.cmn.ui.interactive.ImageSequenceView;
import com.brisanor.android.cmn.ui.interactive.InteractiveVideoPage;
import com.brisanor.android.cmn.ui.interactive.InteractiveWebPage;
import com.brisanor.android.cmn.ui.interactive.ScrollPageView;
import com.brisanor.android.cmn.ui.VideoFrameView;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.stores.PublicationStore;

import java.io.File;
import java.time.Duration;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The interactive items of the test publication's third page: a tap on the video, the image
 * sequence, a web link or an attached document opens its screen; the page's web page shows inline;
 * a coverpage:// link goes to the shelf, which downloads the free issue that it names; the sound
 * plays, the scroll view scrolls and the sequence on the page zooms in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderItemsTest {
    @Test
    public void tappedItemsOpenTheirScreens() throws Exception {
        ContentServer server = new ContentServer(new File(ReaderItemsTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        try {
            // thirdPage moves to page 2 before any item is looked up, so the pager already holds
            // that page among its children.
            PublicationReaderActivity reader = thirdPage(server.start());

            // Index 0 is the first video item across the pages the pager holds.
            tap(item(reader, InteractiveVideoPage.class, 0));
            // getNextStartedActivity removes the intent it returns, so each later check reads only
            // the intent of its own tap.
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
            assertEquals("Storm", video.getSupportActionBar().getTitle());
            // The frame is the first child of the content root; only the end of the video path is
            // checked, because its folder is the publication dir.
            VideoFrameView frame = (VideoFrameView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shadowOf(frame.getVideoView()).getVideoPath().endsWith("/storm.mp4"));

            tap(item(reader, ImageSequenceView.class, 0));
            ImageSequenceActivity sequence = Robolectric.buildActivity(ImageSequenceActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
            assertEquals("Tide", sequence.getSupportActionBar().getTitle());

            tap(item(reader, HyperLinkView.class, 0));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
            // ShadowWebView records the last URL loaded into the web screen's WebView, which must
            // be the link's target.
            assertEquals("http://127.0.0.1/harbour", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

            tap(item(reader, AttachedDocumentView.class, 0));
            // An attached document leaves the app through an ACTION_VIEW intent on its file
            // instead of one of the app's screens.
            Intent document = shadowOf(reader).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, document.getAction());
            assertTrue(document.getData().getPath().endsWith("/timetable.txt"));

            // The inline web page is the first child of its item view and has already loaded
            // without a tap.
            WebView page = (WebView) ((ViewGroup) item(reader, InteractiveWebPage.class, 0)).getChildAt(0);
            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches("file://.*/map/index.html"));
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }

    @Test
    public void coverpageLinkDownloadsItsIssueFromTheShelf() throws Exception {
        ContentServer server = new ContentServer(new File(ReaderItemsTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        try {
            PublicationReaderActivity reader = thirdPage(server.start());
            tap(item(reader, HyperLinkView.class, 1));
            Intent link = shadowOf(reader).getNextStartedActivity();
            // The system hands the link to the activity that declares its scheme: the shelf.
            assertEquals(AbstractLibraryActivity.class.getName(), reader.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            // Building the shelf with the link intent does what the system would do after
            // resolving it.
            Robolectric.buildActivity(AbstractLibraryActivity.class, link).setup();
            Publication winter = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("harbourlight.2026.winter");
            // Polls at most 300 rounds of 50 ms, about 15 seconds, until the issue's
            // publication.xml exists, idling the main looper each round so posted download steps
            // can run.
            for (int i = 0; i < 300 && !new File(winter.getPublicationDir(), "publication.xml").isFile(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The first request the server received is the download the link started, and
            // project_id names the issue it asked for.
            assertEquals("11", server.received().get(0).get("project_id"));
            assertTrue(new File(winter.getPublicationDir(), "publication.xml").isFile());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }

    @Test
    public void soundScrollViewAndSequencePlayInThePage() throws Exception {
        ContentServer server = new ContentServer(new File(ReaderItemsTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        // Every media source reports a 3000 ms duration and no preparation delay, so the audio
        // item can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try {
            PublicationReaderActivity reader = thirdPage(server.start());

            ViewGroup sound = (ViewGroup) item(reader, AudioPlayerView.class, 0);
            tap(sound);
            ImageView icon = (ImageView) ReadPublicationTest.child(sound, ImageView.class);
            // getCreatedFromResId gives the resource the icon's drawable came from; any name
            // starting with audio_stop_icon shows that playback started.
            assertTrue(reader.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()).startsWith("audio_stop_icon"));

            // The chart is taller than its frame and scrolls in place.
            assertTrue(((ViewGroup) item(reader, ScrollPageView.class, 0)).getChildAt(0).canScrollVertically(1));

            // Spreading two fingers on the sequence on the page zooms it out of the page.
            View sequence = item(reader, ImageSequenceView.class, 1);
            // The first finger goes down at (40, 50); pinch then adds a second at x 60, so the
            // fingers start 20 px apart.
            sequence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 50, 0));
            // ACTION_POINTER_DOWN with pointer index 1 shifted into the action bits marks the
            // second finger going down.
            sequence.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
            // The moves spread the fingers to 400 and then 600 px apart, far wider than the
            // starting 20 px.
            sequence.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, -150, 250));
            sequence.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, -250, 350));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the zoom, the sequence view has been moved into zoomHelperView.
            assertSame(reader.findViewById(R.id.zoomHelperView), sequence.getParent());

            // Two fingers on the video, which plays in its own screen, leave it on its page.
            View video = item(reader, InteractiveVideoPage.class, 0);
            // The video's page is kept before the gesture so it can be compared afterwards.
            ViewGroup videoPage = (ViewGroup) video.getParent();
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 50, 0));
            video.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
            // A single move spreads the fingers from 20 to 400 px apart, the same spread that
            // moved the sequence.
            video.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, -150, 250));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertSame(videoPage, video.getParent());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }

    /** A two-finger event at the two x positions. */
    private static MotionEvent pinch(int action, int x0, int x1) {
        // The pointers get ids 0 and 1, matching pointer index 1 in the POINTER_DOWN action; y
        // stays at 50, so only the x distance changes.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 50;
        }
        // Arguments are downTime 0, eventTime 10, the action, 2 pointers, their properties and
        // coords, then zero meta and button state, precision 1 on both axes, and zero device, edge
        // flags, source and flags.
        return MotionEvent.obtain(0, 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Opens the test publication in the reader on its third page. */
    static PublicationReaderActivity thirdPage(String url) throws Exception {
        PublicationReaderActivity reader = ReadPublicationTest.openReader(url);
        // false skips the smooth scroll, so the switch to page 2 completes on the next idle.
        reader.getViewPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** The index-th item of the given type on the reader's pages. */
    static View item(PublicationReaderActivity reader, Class<?> type, int index) {
        // index is compared before it is decremented, so index 0 returns the first match and each
        // earlier match uses up one count; pages are searched in pager child order.
        for (int i = 0; i < reader.getViewPager().getChildCount(); i++) {
            ViewGroup page = (ViewGroup) reader.getViewPager().getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                if (type.isInstance(page.getChildAt(j)) && index-- == 0) {
                    return page.getChildAt(j);
                }
            }
        }
        // Returns null when fewer than index + 1 matching views exist.
        return null;
    }

    static void tap(View view) {
        // A down and an up at (1, 1) in the view's own coordinates, 10 ms apart, make a click; the
        // one-second idle lets posted click handling and started intents settle.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
