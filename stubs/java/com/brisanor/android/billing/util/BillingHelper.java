/*
 * Stand-in for the connection to Google Play's billing service, which is not served here. It
 * answers unpaid: setup succeeds, the inventory holds no products and no purchases, and every
 * purchase flow ends as canceled by the user (response 1).
 */
package com.brisanor.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingHelper {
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
        listener.onIabPurchaseFinished(new BillingResult(1, "User canceled."), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new BillingResult(1, "User canceled."), null);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, InventoryQueryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), new Inventory());
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
