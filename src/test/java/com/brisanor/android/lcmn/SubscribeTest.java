/*
 * Drives the subscription dialog from the shelf's menu against a test catalogue and
 * BillingHelper's test hooks, using BuyIssueTest's helpers to start the shelf, read texts and tap
 * buttons. BillingHelper's static test state decides every store answer: with a product and no
 * purchase a buy keeps nothing, and with a purchase set the transaction store keeps it. After a
 * reset that leaves only an issue purchase, a restore ends the subscription. That static state and
 * the stores are reset in finally, so nothing leaks into other tests.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisanor.android.billing.util.BillingHelper;
import com.brisanor.android.billing.util.Purchase;
import com.brisanor.android.billing.util.SkuDetails;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.billing.TransactionStore;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu's Subscribe opens the subscription dialog, which offers the title's yearly subscription
 * at the store's price; the store answers unpaid, so nothing is kept, until the test sets the
 * purchase: then the transaction is kept and the dialog tells of the active subscription, until a
 * restore finds it no longer owned.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    @Test
    public void subscribeFromTheSubscriptionDialog() throws Exception {
        File data = Files.createTempDirectory("store").toFile();
        // The base catalogue is BuyIssueTest's store data. A copy with its first subscription
        // changed is written to a fresh temporary folder, leaving the shared data as it was.
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(BuyIssueTest.storeData(), "catalogue.json").toPath()), "UTF-8"));
        // The type 1Year goes with the One year text asserted below. The identifier matches the
        // product id of the SkuDetails, whose price the Buy button carries.
        catalogue.getJSONArray("subscriptions").getJSONObject(0).put("type", "1Year").put("appStoreProductIdentifier", "tidetables.year");
        Files.write(new File(data, "catalogue.json").toPath(), catalogue.toString().getBytes("UTF-8"));
        BillingHelper.setProductForTest(new SkuDetails("subs", "{\"productId\":\"tidetables.year\",\"type\":\"subs\",\"price\":\"19,99 EUR\"}"));
        KioskStart.resetStores();
        try {
            AbstractLibraryActivity shelf = BuyIssueTest.startShelf(data);
            shadowOf(shelf).clickMenuItem(R.id.action_subscription);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("One year"));

            BuyIssueTest.tap(shelf, "Buy 19,99 EUR");
            TransactionStore transactions = LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore();
            // No purchase is set yet, so the tap ends unpaid and no transaction is kept for the
            // product.
            assertNull(transactions.findLatestByProductId("tidetables.year"));

            // The purchase must be set before the second tap; the store hands it back to the buy
            // flow, and its order id becomes the kept transaction's identifier.
            BillingHelper.setPurchaseForTest(new Purchase("subs", "order-3", "tidetables.year", 1767225600000L, "token-3", "payload-3"));
            BuyIssueTest.tap(shelf, "Buy 19,99 EUR");
            assertEquals("order-3", transactions.findLatestByProductId("tidetables.year").getTransactionIdentifier());

            // Closing the dialog and opening it anew makes it read the kept transaction again.
            shelf.onBackPressed();
            shadowOf(shelf).clickMenuItem(R.id.action_subscription);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Your print subscription is active."));

            // The subscription lapses while an issue stays owned: the restore ends it.
            shelf.onBackPressed();
            BillingHelper.resetForTest();
            // After the reset the store owns only an issue and not tidetables.year. The restore
            // therefore finds the subscription gone while the issue stays.
            BillingHelper.setPurchaseForTest(new Purchase("inapp", "order-5", "tidetables.2026.march", 1767225600000L, "token-5", "payload-5"));
            shadowOf(shelf).clickMenuItem(R.id.action_restore_purchases);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(shelf).clickMenuItem(R.id.action_subscription);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("One year"));
            assertFalse(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Your print subscription is active."));
        } finally {
            // This stops the server that BuyIssueTest.startShelf started, held in BuyIssueTest's
            // static field.
            BuyIssueTest.server.stop();
            BillingHelper.resetForTest();
            KioskStart.resetStores();
        }
    }
}
