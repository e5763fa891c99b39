/*
 * Runs the shelf twice over one data folder. The first run buys an issue whose product identifier
 * is rewritten in a copy of the shared catalogue. The second run starts from reset singletons and
 * must still offer Download. The billing helper gets one product and one purchase before either
 * run. The server held in BuyIssueTest.server is stopped between the runs and again at the end.
 * The last checks compare the purchase fields of the first request that server recorded with that
 * purchase's token and payload.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisanor.android.billing.util.BillingHelper;
import com.brisanor.android.billing.util.Purchase;
import com.brisanor.android.billing.util.SkuDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A bought issue stays bought when the app starts again: the shelf's button reads Download, and
 * its tap proves the purchase to the content server with the transaction kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class KeptPurchaseTest {
    @Test
    public void boughtIssueDownloadsWithTheKeptTransactionAfterARestart() throws Exception {
        // Clears the singletons that earlier tests in the same sandbox left behind, so the first
        // shelf starts with no purchase state in memory.
        KioskStart.resetStores();
        try {
            // An issue of its own, bought in the billing stand-in before the shelf starts.
            File data = Files.createTempDirectory("store").toFile();
            JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(BuyIssueTest.storeData(), "catalogue.json").toPath()), "UTF-8"));
            // Only the first publication's product identifier is replaced, so the product and
            // purchase given to the billing helper below match exactly that issue and the rest of
            // the catalogue stays as the shared file has it.
            catalogue.getJSONArray("publications").getJSONObject(0).put("appStoreProductIdentifier", "tidetables.2026.april");
            Files.write(new File(data, "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
            // The price text in these SKU details is what the shelf's button shows, which is why
            // the tap below looks for the button labelled with the same price.
            BillingHelper.setProductForTest(new SkuDetails("inapp", "{\"productId\":\"tidetables.2026.april\",\"type\":\"inapp\",\"price\":\"2,99 EUR\"}"));
            // The token and the payload given here are the values the final assertions expect in
            // the server request; the order id and the time are never checked.
            BillingHelper.setPurchaseForTest(new Purchase("inapp", "order-4", "tidetables.2026.april", 1767225600000L, "token-4", "payload-4"));
            AbstractLibraryActivity bought = BuyIssueTest.startShelf(data);
            BuyIssueTest.tap(bought, "Buy 2,99 EUR");
            // The bought issue's download asks the server, which has no file: the restart comes once
            // the button reads Download again, as the user sees it; before, the kept state is WAITING.
            com.ralvadex.dm.lib.DealerStart.waitFor(() -> BuyIssueTest.texts(bought).contains("Download"));
            // Stopping the server and clearing the in-memory singletons makes the second shelf a
            // fresh start, so the Download it must show can only come from what the first run
            // wrote to the device.
            BuyIssueTest.server.stop();
            KioskStart.resetStores();

            AbstractLibraryActivity shelf = BuyIssueTest.startShelf(data);
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Download"));
            BuyIssueTest.tap(shelf, "Download");
            // Gives the tap up to 15 seconds to reach the server, running the main looper every 50
            // ms so the work posted on it can progress.
            long end = System.currentTimeMillis() + 15000;
            while (BuyIssueTest.server.received().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            Map<String, String> request = BuyIssueTest.server.received().get(0);
            // The purchase token must arrive in the purchase_json field and the payload in
            // purchase_signature.
            assertEquals("market_purchase", request.get("purchase_type"));
            assertEquals("token-4", request.get("purchase_json"));
            assertEquals("payload-4", request.get("purchase_signature"));
        } finally {
            // Cleanup runs even when an assertion fails: it stops the server, resets the billing
            // helper's test setup and clears the singletons, so the next test starts clean.
            BuyIssueTest.server.stop();
            BillingHelper.resetForTest();
            KioskStart.resetStores();
        }
    }
}
