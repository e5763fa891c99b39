/*
 * Reuses BuyIssueTest's store data, server and shelf helpers on a temporary copy of the catalogue,
 * and uses BillingHelper's test product to change the price the store answers. Each step edits the
 * first catalogue entry's modificationDate, and sometimes isFree, and writes the file back.
 * pullAndWaitFor then starts a sync with a real pull gesture on the SwipeRefreshLayout and waits
 * for the shelf to show the expected text. The last step stops the server and starts a new shelf,
 * checking that the first sync of that start removes the price row and zeroes its foreign key.
 * finally undoes the draw setting and the billing product so later tests start without them.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.brisanor.android.billing.util.BillingHelper;
import com.brisanor.android.billing.util.SkuDetails;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;
import com.brisanor.android.lcmn.stores.PublicationStore;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * When the server changes an issue, the sync marks its price for a refresh and the shelf asks the
 * store again: a pull on the list shows the store's new price. When the server turns the issue
 * free, the next pull drops its price and the shelf offers it free; so does the first sync after a
 * start, before the price has been read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshPricesTest {
    @Test
    public void pullToRefreshShowsTheStoresNewPrice() throws Exception {
        // A temporary folder keeps the catalogue edits away from BuyIssueTest.storeData().
        File data = Files.createTempDirectory("store").toFile();
        File catalogue = new File(data, "catalogue.json");
        Files.copy(new File(BuyIssueTest.storeData(), "catalogue.json").toPath(), catalogue.toPath());
        KioskStart.resetStores();
        // The views draw, so the spinner's animation runs to its end and starts the refresh.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            // The first price the shelf reads is 1,99 EUR.
            AbstractLibraryActivity shelf = BuyIssueTest.startShelf(data);
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 1,99 EUR"));

            // A second of the app's time passes: the first price check ends (it checks again after 150 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // From here the store answers 2,49 EUR for this product; the shelf shows it only after
            // a sync marks the price for a refresh.
            BillingHelper.setProductForTest(new SkuDetails("inapp", "{\"productId\":\"tidetables.2026.march\",\"type\":\"inapp\",\"price\":\"2,49 EUR\"}"));
            JSONObject json = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), "UTF-8"));
            // Only modificationDate changes here; each later step uses a larger value so the sync
            // sees a change again.
            json.getJSONArray("publications").getJSONObject(0).put("modificationDate", 1800000000L);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));
            pullAndWaitFor(shelf, "Buy 2,49 EUR");
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR"));

            // The server turns the issue free: the sync drops its price and the shelf offers it free.
            json.getJSONArray("publications").getJSONObject(0).put("modificationDate", 1800000001L).put("isFree", true);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));
            pullAndWaitFor(shelf, "Free");
            assertFalse(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR"));
            // A free issue keeps no price object.
            assertNull(LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("tidetables.2026.march").getPrice());

            // The server prices it again, then turns it free while the app is stopped: the first
            // sync of the next start drops the price kept in the database.
            json.getJSONArray("publications").getJSONObject(0).put("modificationDate", 1800000002L).put("isFree", false);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));
            pullAndWaitFor(shelf, "Buy 2,49 EUR");
            // The price row's id is kept to check below that the row is deleted, not just
            // unlinked.
            long priceId = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("tidetables.2026.march").getFkPriceId();
            assertTrue(priceId != 0);
            // The catalogue is edited while the server is stopped, and startShelf then opens a new
            // shelf over the same data.
            BuyIssueTest.server.stop();
            json.getJSONArray("publications").getJSONObject(0).put("modificationDate", 1800000003L).put("isFree", true);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));
            AbstractLibraryActivity restarted = BuyIssueTest.startShelf(data);
            // Polls until the restarted shelf shows the issue as free.
            com.ralvadex.dm.lib.DealerStart.waitFor(() -> BuyIssueTest.texts(restarted).contains("Free"));
            Publication free = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("tidetables.2026.march");
            // An id of 0 means no price is linked to the issue.
            assertEquals(0, free.getFkPriceId());
            // load returns null because the old price row was deleted from the database.
            assertNull(LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase().getPriceDao().load(priceId));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
            BuyIssueTest.server.stop();
            BillingHelper.resetForTest();
            KioskStart.resetStores();
        }
    }

    /**
     * Once the spinner of the last refresh is gone, a finger pulls the list down from its top and
     * lets go; then the main looper runs until the shelf shows the text.
     */
    private static void pullAndWaitFor(AbstractLibraryActivity shelf, String text) throws InterruptedException {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) shelf.findViewById(R.id.swipe_container);
        long end = System.currentTimeMillis() + 15000;
        // A pull while SwipeRefreshLayout is still refreshing is ignored, so the previous spinner
        // must finish first; this wait and the one below share one 15 second deadline.
        while (swipe.isRefreshing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Every event uses the same uptime timestamp.
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Forty moves drag the finger from y 120 to 900 in 20 px steps, an 800 px pull from the
        // top of the list.
        for (int y = 120; y <= 900; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 900, 0));
        // Idles the looper's clock and sleeps, so both posted work and background work can move on
        // until the text shows or the shared deadline passes.
        while (!BuyIssueTest.texts(shelf).contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
