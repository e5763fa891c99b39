/*
 * Google Play in-app billing backend built on BillingHelper. Setup starts asynchronously in the
 * constructor and sets the connected flag, which every public operation checks first. Purchase and
 * restore results update the local Publication or Subscription rows, then write a PurchaseInfo
 * into the shared TransactionStore. Price queries copy store prices into Price rows inside one
 * database transaction. Results arrive through helper listeners, not through return values.
 */
package com.brisanor.android.lcmn.billing;

import android.app.Activity;
import android.content.Intent;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.billing.util.BillingHelper;
import com.brisanor.android.billing.util.BillingResult;
import com.brisanor.android.billing.util.Inventory;
import com.brisanor.android.billing.util.Purchase;
import com.brisanor.android.billing.util.PurchaseInfo;
import com.brisanor.android.billing.util.SkuDetails;
import com.brisanor.android.lcmn.events.BooleanFlag;
import com.brisanor.android.lcmn.events.PurchaseStateEvent;
import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Price;
import com.brisanor.android.lcmn.models.database.PriceDao;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.models.database.SubscriptionInterval;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GooglePlayBilling implements BillingService {

    private BillingHelper iabHelper;
    /**
     * Stays false until setup reports success. Purchase and restore calls made before then return
     * without invoking their callback, while updateProductPrices reports onFailure.
     */
    private boolean connected = false;
    private TransactionStore transactionStore;
    private final Logger logger = LoggerFactory.getLogger(GooglePlayBilling.class);

    GooglePlayBilling() {
        iabHelper = new BillingHelper(ApplicationManager.getInstance().getApplicationContext(), null);
        iabHelper.enableDebugLogging(true);
        // Setup completes asynchronously, so the connected flag and the BooleanFlag event are the
        // only signals that billing is usable.
        iabHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                if (result.isSuccess())
                    connected = true;
                else {
                    // The failure is logged and the flag cleared; nothing in this class starts
                    // setup again.
                    logger.error("Problem setting up in-app billing", result);
                    connected = false;
                }
                // Posted on both outcomes and carries whether setup succeeded, so subscribers
                // learn the result without holding a reference to this object.
                EventBus.getDefault().post(new BooleanFlag(result.isSuccess()));
            }
        });
    }

    @Override
    public TransactionStore getPersistenceProvider() {
        return transactionStore;
    }

    @Override
    public void setPersistenceProvider(TransactionStore persistenceProvider) {
        transactionStore = persistenceProvider;
    }

    @Override
    public void launchPurchaseFlowForPublication(final Publication publication, final BillingStore.BillingCallback callback) {
        if (!connected) {
            return;
        }

        Activity currentActivity = ApplicationManager.getInstance().getCurrentActivity();
        // The publication's store product identifier is the SKU being bought. It is also the key
        // used to find the purchase in the inventory when the item is already owned.
        final String sku = publication.getAppStoreProductIdentifier();

        iabHelper.launchPurchaseFlow(currentActivity, sku, 10001, new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(BillingResult result, final Purchase info) {
                // response 7: item already owned
                if (result.getResponse() == 7) {
                    // The owned purchase is looked up in the inventory and recorded under this SKU
                    // instead of failing the flow. Local state thus catches up with the store, and
                    // the caller gets onSuccess.
                    iabHelper.queryInventoryAsync(false, null, new BillingHelper.InventoryQueryListener() {
                        @Override
                        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                            if (result.isFailure()) {
                                callback.onFailure();
                                logger.warn("Product already purchased " + publication.getName() + " restore purchase failed", result);
                            } else {
                                recordPublicationPurchase(publication, inventory.getPurchase(sku));
                                callback.onSuccess();
                            }
                        }
                    });
                } else if (result.isFailure()) {
                    // Any other failure ends the flow with onFailure and changes nothing locally.
                    logger.error("Product " + publication.getName() + " purchase failed", result);
                    callback.onFailure();
                } else if (result.isSuccess()) {
                    // The Purchase from the flow is recorded, which marks the publication
                    // MARKET_NON_CONSUMABLE and writes a transaction row before the callback
                    // fires.
                    recordPublicationPurchase(publication, info);
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void launchPurchaseFlowForSubscription(final Subscription subscription, final BillingStore.BillingCallback callback) {
        if (!connected) {
            return;
        }

        Activity currentActivity = ApplicationManager.getInstance().getCurrentActivity();
        // Same flow as for publications, keyed by the subscription's product identifier. A
        // recorded purchase marks an interval on the subscription rather than the subscription
        // itself.
        iabHelper.launchSubscriptionPurchaseFlow(currentActivity, subscription.getProductIdentifier(), 10001, new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(BillingResult result, final Purchase info) {
                // response 7: item already owned
                if (result.getResponse() == 7) {
                    iabHelper.queryInventoryAsync(false, null, new BillingHelper.InventoryQueryListener() {
                        @Override
                        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                            if (result.isFailure()) {
                                callback.onFailure();
                                logger.warn("Product for subscription already exists" + subscription.getTitle() + "restore purchase failed", result);
                            } else {
                                recordSubscriptionPurchase(subscription, info);
                                callback.onSuccess();
                            }
                        }
                    });

                } else if (result.isFailure()) {
                    logger.error("Subscription " + subscription.getTitle() + " purchase failed", result);
                    callback.onFailure();
                } else if (result.isSuccess()) {
                    recordSubscriptionPurchase(subscription, info);
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void updateProductPrices(final List<String> productIdentifiers, final BillingStore.BillingCallback callback) {
        // Unlike the purchase and restore methods, an unconnected helper is reported to the caller
        // as a failure here.
        if (!connected) {
            callback.onFailure();
            return;
        }

        // The identifiers go with the query, so the returned Inventory can answer hasDetails and
        // getSkuDetails for them in syncPrices.
        iabHelper.queryInventoryAsync(true, productIdentifiers, new BillingHelper.InventoryQueryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                if (result.isFailure()) {
                    logger.error("Update product prices failed", result, productIdentifiers);
                    callback.onFailure();
                } else {
                    // The count passed to onPricesUpdated is the number of identifiers that came
                    // back with details, not the number of rows written.
                    int number = syncPrices(productIdentifiers, inventory);
                    callback.onPricesUpdated(number);
                }
            }
        });
    }

    @Override
    public void restorePurchases(final BillingStore.BillingCallback callback) {
        if (!connected) {
            return;
        }

        // Fetches every owned purchase and reconciles local publications and subscriptions with
        // it.
        iabHelper.queryInventoryAsync(false, null, new BillingHelper.InventoryQueryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                if (result.isFailure()) {
                    logger.error("Restore purchases failed");
                    // callback may be null in this method, so both outcomes check it before use.
                    if (callback != null)
                        callback.onFailure();
                    return;
                }

                boolean changed = false;
                boolean hasSubscriptions = false;
                // Each owned SKU is matched to local data by its item type. An "inapp" purchase
                // marks a publication and a "subs" purchase marks a subscription. SKUs with no
                // local match are skipped without error.
                for (String productId : inventory.getAllOwnedSkus()) {
                    Purchase purchase = inventory.getPurchase(productId);
                    if (purchase.getItemType().equals("inapp")) {
                        Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(productId);
                        if (publication != null) {
                            recordPublicationPurchase(publication, purchase);
                            changed = true;
                        }
                    } else if (purchase.getItemType().equals("subs")) {
                        Subscription subscription = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(productId);
                        if (subscription != null) {
                            recordSubscriptionPurchase(subscription, purchase);
                            changed = true;
                        }
                        // Set for any owned subscription SKU, even one with no local Subscription,
                        // so the interval cleanup below is skipped whenever the store reports a
                        // subscription.
                        hasSubscriptions = true;
                    }
                }

                // without owned subscriptions the digital intervals are cleared
                if (!hasSubscriptions) {
                    // The removal call is placed before || so it always runs; if changed came
                    // first, a true value would short-circuit and skip it. Example: one
                    // publication restored (changed true) and no subscriptions owned still clears
                    // the intervals, and changed stays true.
                    changed = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).removeDigitalIntervals() || changed;
                }
                if (changed) {
                    // Posted only when some local purchase state was altered.
                    EventBus.getDefault().post(new PurchaseStateEvent());
                }

                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    /**
     * Runs all price writes as one database transaction through PriceUpdateTask. runInTx runs the
     * task on this thread before returning, so updatedCount is final when it is read.
     */
    private int syncPrices(List<String> productIdentifiers, Inventory inventory) {
        DaoSession session = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase();
        PriceDao priceDao = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase().getPriceDao();

        PriceUpdateTask task = new PriceUpdateTask(productIdentifiers, inventory, priceDao, session);
        session.runInTx(task);
        return task.updatedCount;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the helper's answer on whether it consumed this result.
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the publication as bought through Google Play and persists it, then logs the purchase
     * with its order id. TransactionStore updates an existing row with that id instead of adding
     * another.
     */
    private void recordPublicationPurchase(Publication publication, Purchase info) {
        publication.setPurchaseType(PurchaseType.MARKET_NON_CONSUMABLE);
        publication.update();

        PurchaseInfo purchaseInfo = new PurchaseInfo(info.getOrderId(), info.getSku(),
                info.getPurchaseTime(), info.getPurchaseToken(), info.getDeveloperPayload());
        transactionStore.recordPurchase(purchaseInfo);
    }

    private void recordSubscriptionPurchase(Subscription subscription, Purchase purchase) {
        // The interval spans the whole range a Date can hold, so it covers every date rather than
        // a billing period.
        SubscriptionInterval interval = subscription.findOrCreateInterval(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE));
        interval.setPurchaseType(PurchaseType.MARKET_SUBSCRIPTION);
        interval.setLabel(purchase.getOrderId());
        // Both the interval and the subscription are persisted before the transaction row is
        // written.
        interval.update();

        subscription.update();

        PurchaseInfo purchaseInfo = new PurchaseInfo(purchase.getOrderId(), purchase.getSku(),
                purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.getDeveloperPayload());
        transactionStore.recordPurchase(purchaseInfo);
    }

    /**
     * A Runnable, so it can be passed to DaoSession.runInTx. updatedCount is public so the caller
     * can read the result after the run.
     */
    public static class PriceUpdateTask implements Runnable {
        private List<String> productIdentifiers;
        private Inventory inventory;
        private DaoSession session;
        private PriceDao priceDao;
        public int updatedCount = 0;

        public PriceUpdateTask(List<String> productIdentifiers, Inventory inventory, PriceDao priceDao, DaoSession session) {
            this.productIdentifiers = productIdentifiers;
            this.inventory = inventory;
            this.priceDao = priceDao;
            this.session = session;
        }

        @Override
        public void run() {
            for (String sku : productIdentifiers) {
                // SKUs the store returned no details for are skipped and not counted.
                if (!inventory.hasDetails(sku)) {
                    continue;
                }

                SkuDetails details = inventory.getSkuDetails(sku);
                // Counted before the type check, so a SKU with details of any type adds one.
                // Example: identifiers A, B and C, with details only for A ("inapp") and C
                // ("subs"), give 2.
                ++updatedCount;
                if (details.getType().equals("inapp")) {
                    // Every publication that shares this SKU gets the same price label.
                    for (Publication publication : LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findAllPublications(sku, session)) {
                        Price price = publication.getPrice();
                        // A missing Price is inserted first so it has a database row before it is
                        // linked. The publication is then updated to persist the link.
                        if (price == null) {
                            price = new Price();
                            priceDao.insert(price);
                            publication.setPrice(price);
                            price.setPublication(publication);
                            publication.update();
                        }
                        // The label is the price string from the store's details, and the flag is
                        // cleared on every refresh.
                        price.setLabel(details.getPrice());
                        price.setFlag(false);
                        price.update();
                    }
                } else if (details.getType().equals("subs")) {
                    // Same handling as publications, for all subscriptions with this product
                    // identifier.
                    for (Subscription subscription : LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptions(sku, session)) {
                        Price price = subscription.getPrice();
                        if (price == null) {
                            price = new Price();
                            priceDao.insert(price);
                            subscription.setPrice(price);
                            price.setSubscription(subscription);
                            subscription.update();
                        }
                        price.setLabel(details.getPrice());
                        price.setFlag(false);
                        price.update();
                    }
                }
            }
        }
    }
}
