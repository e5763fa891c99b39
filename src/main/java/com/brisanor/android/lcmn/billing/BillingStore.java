/*
 * Entry point that picks one billing backend when it is built and forwards every purchase, price
 * and restore request to it. The backend is chosen from the billing_store_impl string resource.
 * The store's own TransactionStore is handed to that backend, so both see the same purchase
 * records.
 */
package com.brisanor.android.lcmn.billing;

import android.content.Intent;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.Subscription;

import java.util.List;

public class BillingStore extends AbstractEntity {

    /**
     * The methods have empty bodies, so callers override only the events they need.
     * onPricesUpdated receives the count that the backend reports for refreshed products.
     */
    public static class BillingCallback {
        public void onSuccess() {
        }

        public void onFailure() {
        }

        public void onPricesUpdated(int number) {
        }
    }

    private BillingService billingService;
    private TransactionStore transactionStore = new TransactionStore();

    public BillingStore(IAbstractEntityProvider entityProvider) {
        super(entityProvider);

        String billingStore = ApplicationManager.getInstance().getApplicationContext().getString(R.string.billing_store_impl);
        // Only "google-play" and "samsung-store" are recognised. Any other value leaves
        // billingService null, and the setPersistenceProvider call below then throws
        // NullPointerException.
        if (billingStore.equals("google-play"))
            billingService = new GooglePlayBilling();
        else if (billingStore.equals("samsung-store")) {
            billingService = new SamsungBilling();
        }

        billingService.setPersistenceProvider(transactionStore);
    }

    public TransactionStore getTransactionStore() {
        return transactionStore;
    }

    public void purchasePublication(Publication publication, final BillingCallback callback) {
        billingService.launchPurchaseFlowForPublication(publication, callback);
    }

    public void purchaseSubscription(Subscription subscription, final BillingCallback callback) {
        billingService.launchPurchaseFlowForSubscription(subscription, callback);
    }

    public void refreshProductPrices(List<String> productsIds, BillingCallback callback) {
        billingService.updateProductPrices(productsIds, callback);
    }

    public void restorePurchases(BillingCallback callback) {
        billingService.restorePurchases(callback);
    }

    /**
     * Returns whatever the active backend reports; the Samsung backend always returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingService.handleActivityResult(requestCode, resultCode, data);
    }
}
