/*
 * Taps a free issue's button and steps the main looper one task at a time until the issue reads
 * DOWNLOADING. The test then checks that the same button reads Cancel and taps it again. After a
 * timed wait, the issue must be back to NONE, and a fresh item view must offer it as Free.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;

import java.io.File;
import java.time.Duration;

import kiosk.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * While an issue downloads, its button on the shelf reads Cancel; a tap stops the download before
 * it finishes, and the issue is offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelDownloadTest {
    @Test
    public void cancelStopsTheDownloadAndOffersTheIssueAgain() throws Exception {
        ContentServer server = new ContentServer(new File(CancelDownloadTest.class.getResource("/kiosk-catalogue/catalogue.json").toURI()).getParentFile());
        String url = server.start();
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = KioskStart.openShelf(url);
            AbsListView list = (AbsListView) shelf.findViewById(R.id.library_view);
            Publication winter = (Publication) list.getAdapter().getItem(2);
            // The same button view is kept for both taps, so its label is read as it changes.
            View button = list.getAdapter().getView(2, null, list).findViewById(R.id.action_button);
            button.performClick();
            // One task at a time, so that the tap comes while the file is downloading.
            long end = System.currentTimeMillis() + 15000;
            // runOneTask rather than idle lets the loop look at the state after each single task,
            // stopping as soon as the download starts. When the queue is empty, it sleeps 10 ms so
            // background work can post more.
            while (winter.getDownloadState() != PublicationDownloadState.DOWNLOADING && System.currentTimeMillis() < end) {
                // The loop is bounded only by the 15 s clock, so it ends even if DOWNLOADING never
                // comes.
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(10);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            assertEquals("Cancel", ((TextView) button).getText().toString());

            button.performClick();
            // idleFor advances the looper's clock by 600 ms, running tasks due in that window. The
            // real 200 ms sleep then gives background threads time to react to the cancel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(200);

            assertEquals(PublicationDownloadState.NONE, winter.getDownloadState());
            // A new view from the adapter shows the current state, rather than the button that was
            // tapped.
            assertEquals("Free", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.action_button)).getText().toString());
        } finally {
            server.stop();
            KioskStart.resetStores();
        }
    }
}
