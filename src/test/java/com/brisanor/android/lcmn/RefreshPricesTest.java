package com.brisanor.android.lcmn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.brisanor.android.billing.util.BillingHelper;
import com.brisanor.android.billing.util.SkuDetails;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When the server changes an issue, the sync marks its price for a refresh and the shelf asks the
 * store again: a pull to refresh shows the store's new price.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshPricesTest {
    @Test
    public void pullToRefreshShowsTheStoresNewPrice() throws Exception {
        File data = Files.createTempDirectory("store").toFile();
        File catalogue = new File(data, "catalogue.json");
        Files.copy(new File(BuyIssueTest.storeData(), "catalogue.json").toPath(), catalogue.toPath());
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = BuyIssueTest.startShelf(data);
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 1,99 EUR"));

            // A second of the app's time passes: the first price check ends (it checks again after 150 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            BillingHelper.setProductForTest(new SkuDetails("inapp", "{\"productId\":\"tidetables.2026.march\",\"type\":\"inapp\",\"price\":\"2,49 EUR\"}"));
            JSONObject json = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), "UTF-8"));
            json.getJSONArray("publications").getJSONObject(0).put("modificationDate", 1800000000L);
            Files.write(catalogue.toPath(), json.toString().getBytes("UTF-8"));
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(shelf.findViewById(R.id.swipe_container))).onRefresh();

            long end = System.currentTimeMillis() + 15000;
            while (!BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR"));
        } finally {
            BuyIssueTest.server.stop();
            BillingHelper.resetForTest();
            KioskStart.resetStores();
        }
    }
}
