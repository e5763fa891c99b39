/*
 * Swaps the application's Resources so billing_store_impl and samsung_store_group_id return
 * Samsung values. It then reuses BuyIssueTest's shelf and server with SamsungIapHelper's test item
 * and purchase. The first tap finds no purchase, so nothing is recorded. After setPurchaseForTest,
 * the second tap records a SAMSUNG_NON_CONSUMABLE purchase and a transaction, and the download
 * request then carries the purchase type and its JSON. The method marked @After delegates to
 * BuyIssueTest.stopShelf, so the server and stores are stopped even when an assertion fails.
 */
package com.brisanor.android.lcmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.vo.ItemVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A build whose billing_store_impl names the Samsung store buys a shelf issue through Samsung's
 * in-app purchases: the stand-in answers unpaid, so the issue stays for sale; once the test sets
 * the purchase, the same tap records it and the issue's download is asked for with its receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungBuyIssueTest {
    @After
    public void stopShelf() throws Exception {
        new BuyIssueTest().stopShelf();
    }

    @Test
    public void buyIssueThroughSamsung() throws Exception {
        buildForSamsung();
        // The item's price is the one the shelf's buy button must show.
        SamsungIapHelper.setItemForTest(new ItemVo("tidetables.2026.march", "01", "2,49 EUR"));
        AbstractLibraryActivity shelf = BuyIssueTest.startShelf(BuyIssueTest.storeData());
        // Polls at most 100 rounds of 50 ms for the helper's price to reach the shelf.
        for (int i = 0; i < 100 && !BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        BuyIssueTest.tap(shelf, "Buy 2,49 EUR");
        Publication issue = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("tidetables.2026.march");
        // No purchase has been set yet, so the tap leaves the issue unpurchased and still for
        // sale.
        assertEquals(PurchaseType.NONE, issue.getPurchaseType());
        assertTrue(BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR"));

        SamsungIapHelper.setPurchaseForTest(new PurchaseVo("samsung-1", "tidetables.2026.march", "2026.03.01 10:00:00", "{\"paymentId\":\"samsung-1\"}"));
        BuyIssueTest.tap(shelf, "Buy 2,49 EUR");
        assertEquals(PurchaseType.SAMSUNG_NON_CONSUMABLE, issue.getPurchaseType());
        assertEquals("tidetables.2026.march", LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findByPurchaseId("samsung-1").getProductIdentifier());
        // Polls until the server has received at least one request.
        for (int i = 0; i < 100 && BuyIssueTest.server.received().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Map<String, String> asked = BuyIssueTest.server.received().get(0);
        // The purchase JSON reaches the server unchanged as the receipt.
        assertEquals("samsung_purchase", asked.get("purchase_type"));
        assertEquals("{\"paymentId\":\"samsung-1\"}", asked.get("purchase_json"));
        // Once bought, the issue no longer shows its buy button.
        assertFalse(BuyIssueTest.texts(shelf).toString(), BuyIssueTest.texts(shelf).contains("Buy 2,49 EUR"));
    }

    /** The settings of a Samsung build, as PianoLoginTest gives Piano's: the store and its item group. */
    private static void buildForSamsung() throws Exception {
        // The subclass overrides only getString; every other lookup reads the base assets, metrics
        // and configuration.
        Resources base = RuntimeEnvironment.getApplication().getResources();
        Resources build = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.billing_store_impl ? "samsung-store" : id == R.string.samsung_store_group_id ? "100000100001" : super.getString(id);
            }
        };
        // The application's base context keeps its Resources in the mResources field; replacing it
        // through reflection sends every getString through that context to the override.
        Field resources = RuntimeEnvironment.getApplication().getBaseContext().getClass().getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(RuntimeEnvironment.getApplication().getBaseContext(), build);
    }
}
