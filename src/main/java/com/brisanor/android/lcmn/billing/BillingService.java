/*
 * Contract for store-specific billing backends. Purchases, price refreshes and restores run
 * asynchronously and report through a BillingCallback. Completed purchases are written to the
 * TransactionStore given to setPersistenceProvider, so it must be set before any flow finishes.
 */
package com.brisanor.android.lcmn.billing;

import android.content.Intent;

import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.Subscription;

import java.util.List;

public interface BillingService {

    TransactionStore getPersistenceProvider();

    void setPersistenceProvider(TransactionStore persistenceProvider);

    void launchPurchaseFlowForPublication(Publication publication, final BillingStore.BillingCallback callback);

    void launchPurchaseFlowForSubscription(Subscription subscription, final BillingStore.BillingCallback callback);

    void updateProductPrices(List<String> productIdentifiers, BillingStore.BillingCallback callback);

    void restorePurchases(BillingStore.BillingCallback callback);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
