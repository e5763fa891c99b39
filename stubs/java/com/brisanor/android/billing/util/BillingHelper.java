/*
 * Stand-in for the connection to Google Play's billing service, which is not served here. It
 * answers unpaid: setup succeeds, the inventory holds no products and no purchases, and every
 * purchase flow ends as canceled by the user (response 1). Only a test's own calls add a product
 * with its price (setProductForTest) or a purchase (setPurchaseForTest): the purchase flow for
 * that product then succeeds, and the inventory owns it, until the test forgets them
 * (resetForTest).
 */
package com.brisanor.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
    private static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
    private static final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public static void setProductForTest(SkuDetails details) {
        products.put(details.getProductId(), details);
    }

    public static void setPurchaseForTest(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public static void resetForTest() {
        products.clear();
        purchases.clear();
    }
    public interface SetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface InventoryQueryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onIabSetupFinished(new BillingResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        if (purchases.containsKey(sku)) {
            listener.onIabPurchaseFinished(new BillingResult(0, "Success."), purchases.get(sku));
        } else {
            listener.onIabPurchaseFinished(new BillingResult(1, "User canceled."), null);
        }
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        launchPurchaseFlow(activity, sku, requestCode, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, InventoryQueryListener listener) {
        Inventory inventory = new Inventory();
        inventory.purchases.putAll(purchases);
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (products.containsKey(sku)) {
                    inventory.skuDetails.put(sku, products.get(sku));
                }
            }
        }
        listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
