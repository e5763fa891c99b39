/*
 * Serves the store fixture and shows the shelf with a priced issue, with prices and purchases set
 * in the billing helpers. The tests then tap the buy button or use the restore menu item, and
 * check purchase types and stored transactions. The static helpers are shared with other tests:
 * startShelf, storeData, texts, tap and find, and stopShelf through a new instance. startShelf
 * stores the server in the static field, and stopShelf stops it after each test. So startShelf
 * must run once per test before the @After method, or stopShelf has no server to stop.
 */
package com.brisanor.android.lcmn;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brisanor.android.billing.models.BillingTransaction;
import com.brisanor.android.billing.util.BillingHelper;
import com.brisanor.android.billing.util.Purchase;
import com.brisanor.android.billing.util.SkuDetails;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.sec.android.iap.lib.helper.SamsungIapHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kiosk.server.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A priced issue on the shelf: the store answers unpaid, so tapping its button keeps it for sale;
 * once the test sets the purchase, the same tap records the transaction and the issue is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyIssueTest {
    /**
     * Static so stopShelf, also when reached through another test's instance, stops the server
     * that startShelf last started.
     */
    static ContentServer server;

    /**
     * The folder holding the store fixture's catalogue.json, found through its resource.
     */
    static File storeData() throws Exception {
        return new File(BuyIssueTest.class.getResource("/kiosk-store/catalogue.json").toURI()).getParentFile();
    }

    /**
     * The catalogue in the data folder on 127.0.0.1, the issue's price in the billing stand-in, then
     * the shelf after its sync, on a device that has its ANDROID_ID.
     */
    static AbstractLibraryActivity startShelf(File data) throws Exception {
        KioskStart.resetStores();
        // Fixes ANDROID_ID to device-1, the value the info screen test expects to see.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = new ContentServer(data);
        // The server's address goes into ApplicationPreferences under CONTENT_SERVER_URL_KEY
        // before the activity is built, so the shelf's first sync targets this server.
        RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE)
                .edit().putString(LibraryCpgManager.CONTENT_SERVER_URL_KEY, server.start()).commit();
        // The SKU's price text 1,99 EUR is what the button label Buy 1,99 EUR shows.
        BillingHelper.setProductForTest(new SkuDetails("inapp", "{\"productId\":\"tidetables.2026.march\",\"type\":\"inapp\",\"price\":\"1,99 EUR\"}"));
        AbstractLibraryActivity shelf = Robolectric.buildActivity(AbstractLibraryActivity.class).setup().get();
        // Waits up to 15000 ms on the shelf's list before returning.
        KioskStart.waitFor((AbsListView) shelf.findViewById(R.id.library_view), 15000);
        return shelf;
    }

    /**
     * Stops the server, drops the library, whose singleton would outlive the test and its server,
     * and forgets the products and purchases that the test set in the billing stand-ins.
     */
    @After
    public void stopShelf() throws Exception {
        server.stop();
        BillingHelper.resetForTest();
        SamsungIapHelper.resetForTest();
        // Clears the static instance field by reflection, so the next test's getInstance builds a
        // new library.
        Field instance = LibraryCpgManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void buyIssueFromTheShelf() throws Exception {
        AbstractLibraryActivity shelf = startShelf(storeData());
        assertTrue(texts(shelf).toString(), texts(shelf).contains("Buy 1,99 EUR"));

        // No purchase has been set yet, so this tap must leave the issue unbought and its button
        // unchanged.
        tap(shelf, "Buy 1,99 EUR");
        Publication issue = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey("tidetables.2026.march");
        assertEquals(PurchaseType.NONE, issue.getPurchaseType());
        assertTrue(texts(shelf).contains("Buy 1,99 EUR"));

        // A purchase for the same product id and order-1; the second tap is then expected to find
        // it.
        BillingHelper.setPurchaseForTest(new Purchase("inapp", "order-1", "tidetables.2026.march", 1767225600000L, "token-1", "payload-1"));
        tap(shelf, "Buy 1,99 EUR");
        assertEquals(PurchaseType.MARKET_NON_CONSUMABLE, issue.getPurchaseType());
        // The transaction is looked up by the order id given to the Purchase, and its product must
        // match the issue's key.
        BillingTransaction kept = LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findByPurchaseId("order-1");
        assertEquals("tidetables.2026.march", kept.getProductIdentifier());
        // Once bought, no view on screen reads the buy label any more.
        assertFalse(texts(shelf).toString(), texts(shelf).contains("Buy 1,99 EUR"));
    }

    @Test
    public void restorePurchasesFromTheMenu() throws Exception {
        // Set before the shelf starts. It is a subscription (subs), not the issue's own product,
        // and has its own order id, order-2.
        BillingHelper.setPurchaseForTest(new Purchase("subs", "order-2", "tidetables.month", 1767225600000L, "token-2", "payload-2"));
        AbstractLibraryActivity shelf = startShelf(storeData());
        shadowOf(shelf).clickMenuItem(R.id.action_restore_purchases);
        shadowOf(Looper.getMainLooper()).idle();
        // The title of the latest alert dialog confirms the restore.
        assertEquals("Purchases restored", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNotNull(LibraryCpgManager.getInstance().getEntity(BillingStore.class).getTransactionStore().findByPurchaseId("order-2"));
        // The subscription is expected to make some issue offer Download.
        assertTrue(texts(shelf).toString(), texts(shelf).contains("Download"));
    }

    static List<String> texts(AbstractLibraryActivity shelf) {
        // Collects the texts of every view under the window's decor view into a new list.
        return KioskStart.texts(shelf.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** Clicks the shown view with this text and lets the main looper run. */
    static void tap(AbstractLibraryActivity shelf, String text) {
        // Searches the whole decor view. A missing text fails the assert with that text as its
        // message, before any click.
        View view = find(shelf.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and in child order, so the first match found wins. The whole text must equal the
     * given string, and null comes back when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
