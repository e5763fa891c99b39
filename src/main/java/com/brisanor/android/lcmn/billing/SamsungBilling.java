/*
 * Samsung in-app purchase backend built on SamsungIapHelper. Every store call is scoped by an item
 * group id read from resources at construction; without it, publication purchase, price and
 * restore requests fail at once. Purchases and restores mark publications SAMSUNG_NON_CONSUMABLE
 * and record a PurchaseInfo in the shared TransactionStore. Price refreshes copy each store item's
 * price string into Price rows. An error code of 0 is treated as success throughout, and any other
 * code as failure.
 */
package com.brisanor.android.lcmn.billing;

import android.content.Context;
import android.content.Intent;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.billing.util.PurchaseInfo;
import com.brisanor.android.lcmn.events.PurchaseStateEvent;
import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Price;
import com.brisanor.android.lcmn.models.database.PriceDao;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnGetItemListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamsungBilling implements BillingService {

    private SamsungIapHelper iapHelper;
    private String groupId = null;
    private TransactionStore transactionStore;

    private final Logger logger = LoggerFactory.getLogger(SamsungBilling.class);

    SamsungBilling() {
        Context context = ApplicationManager.getInstance().getApplicationContext();
        iapHelper = SamsungIapHelper.getInstance(context, 0);

        // Looked up by name at runtime, so an app without a samsung_store_group_id string still
        // starts. getIdentifier returns 0 when the string is absent, which leaves groupId null.
        int groupIdResourceId = context.getResources().getIdentifier("samsung_store_group_id", "string", context.getPackageName());
        if (groupIdResourceId != 0) {
            groupId = context.getResources().getString(groupIdResourceId);
        }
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
        // Held in a final local so the nested inbox listener can match on it.
        final String productId = publication.getAppStoreProductIdentifier();

        // Checked before calling the helper, so a missing group id fails at once with onFailure
        // and no payment screen.
        if (groupId == null) {
            logger.error("Product " + publication.getName() + " purchase failed", "item group ID is not set");
            callback.onFailure();
            return;
        }

        iapHelper.startPayment(groupId, productId, true, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                // -1003: item already purchased
                if (errorVo.getErrorCode() == -1003) {
                    // get info via inbox list
                    iapHelper.getItemInboxList(groupId, 1, Integer.MAX_VALUE, "20000101", "20300101", new OnGetInboxListener() {
                        @Override
                        public void onGetItemInbox(ErrorVo errorVo, ArrayList<InboxVo> inboxList) {
                            // An inbox fetch error ends the flow with onFailure, and nothing is
                            // recorded.
                            if (errorVo.getErrorCode() != 0) {
                                logger.error(errorVo.getErrorString(), errorVo);
                                callback.onFailure();
                            } else {
                                // The purchase is recorded from the matching inbox entry rather
                                // than from the payment result. If no entry has this product id,
                                // the flow fails.
                                InboxVo inbox = findInboxItem(productId, inboxList);
                                if (inbox == null) {
                                    logger.error("Cannot find InboxVO for product " + productId, inboxList);
                                    callback.onFailure();
                                } else {
                                    recordPublicationPurchase(publication, inbox);
                                    callback.onSuccess();
                                }
                            }
                        }
                    });

                } else if (errorVo.getErrorCode() != 0) {
                    // Any other non-zero code is a failed payment, and nothing is recorded.
                    logger.error(errorVo.getErrorString(), errorVo);
                    callback.onFailure();
                } else {
                    // The PurchaseVo overload records the purchase together with the store's
                    // purchase id.
                    recordPublicationPurchase(publication, purchaseVo);
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void launchPurchaseFlowForSubscription(Subscription subscription, final BillingStore.BillingCallback callback) {
    }

    @Override
    public void updateProductPrices(final List<String> productIdentifiers, final BillingStore.BillingCallback callback) {
        // Without a group id the caller gets onFailure and no store request is made.
        if (groupId == null) {
            callback.onFailure();
            return;
        }

        // Fetches the group's item list and updates prices from whatever items come back.
        iapHelper.getItemList(groupId, 1, Integer.MAX_VALUE, "10", 0, new OnGetItemListener() {
            @Override
            public void onGetItem(ErrorVo errorVo, ArrayList<ItemVo> itemVoList) {
                if (errorVo.getErrorCode() != 0) {
                    logger.error(errorVo.getErrorString(), errorVo);
                    callback.onFailure();
                    return;
                }

                // Prices are written for every returned item that matches by type. The result is
                // reported through onSuccess, so this backend never calls onPricesUpdated.
                syncPrices(productIdentifiers, itemVoList);
                callback.onSuccess();
            }
        });
    }

    @Override
    public void restorePurchases(final BillingStore.BillingCallback callback) {
        if (groupId == null) {
            callback.onFailure();
            return;
        }

        // Reads the group's purchase inbox and reconciles local data with it, following the same
        // steps as the Google Play backend.
        iapHelper.getItemInboxList(groupId, 1, Integer.MAX_VALUE, "20000101", "20300101", new OnGetInboxListener() {
            @Override
            public void onGetItemInbox(ErrorVo errorVo, ArrayList<InboxVo> inboxList) {
                if (errorVo.getErrorCode() != 0) {
                    logger.error(errorVo.getErrorString(), errorVo);
                    callback.onFailure();
                    return;
                }

                boolean changed = false;
                boolean hasSubscriptions = false;
                for (InboxVo item : inboxList) {
                    String productId = item.getItemId();
                    // Type "01" entries are matched to publications and "02" entries to
                    // subscriptions. Entries of other types, and ids with no local match, are
                    // ignored.
                    if ("01".equals(item.getType())) {
                        Publication publication = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(productId);
                        if (publication != null) {
                            recordPublicationPurchase(publication, item);
                            changed = true;
                        }
                    } else if ("02".equals(item.getType())) {
                        Subscription subscription = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(productId);
                        if (subscription != null) {
                            recordSubscriptionPurchase(subscription, item);
                            changed = true;
                        }
                        // Set for any subscription-type entry, even without a local match, so the
                        // interval cleanup below runs only when the inbox lists no subscriptions.
                        hasSubscriptions = true;
                    }
                }

                // without owned subscriptions the digital intervals are cleared
                if (!hasSubscriptions) {
                    // removeDigitalIntervals is called before || so it is never skipped by
                    // short-circuiting when changed is already true.
                    changed = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).removeDigitalIntervals() || changed;
                }
                if (changed) {
                    EventBus.getDefault().post(new PurchaseStateEvent());
                }

                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always reports the result as handled, and nothing is passed to the Samsung helper.
        return true;
    }

    /**
     * Records a fresh payment. The publication is marked SAMSUNG_NON_CONSUMABLE and persisted,
     * then the purchase is logged with the store's purchase id, so TransactionStore updates any
     * row already holding that id.
     */
    private void recordPublicationPurchase(Publication publication, PurchaseVo purchase) {
        publication.setPurchaseType(PurchaseType.SAMSUNG_NON_CONSUMABLE);
        publication.update();

        String sdate = purchase.getPurchaseDate();
        // The purchase date is parsed from text in this pattern. A new formatter is made on each
        // call, so no SimpleDateFormat instance is shared, since that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
        Date pdate = null;
        try {
            pdate = format.parse(sdate);
        } catch (ParseException e) {
            // An unparseable date falls back to the current time instead of failing the record.
            pdate = new Date();
        }
        PurchaseInfo info = new PurchaseInfo(purchase.getPurchaseId(),
                purchase.getItemId(), pdate.getTime(), purchase.getJsonString());
        transactionStore.recordPurchase(info);
    }

    /**
     * Records a purchase recovered from the inbox; it is logged without a purchase id.
     */
    private void recordPublicationPurchase(Publication publication, InboxVo inbox) {
        publication.setPurchaseType(PurchaseType.SAMSUNG_NON_CONSUMABLE);
        publication.update();

        String sdate = inbox.getPurchaseDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
        Date pdate;
        try {
            pdate = format.parse(sdate);
        } catch (ParseException e) {
            pdate = new Date();
        }
        // The null purchase id makes TransactionStore look up the latest row for this item id and
        // reuse its identifier. Repeated restores of one item therefore update that row instead of
        // adding new ones.
        PurchaseInfo info = new PurchaseInfo(null, inbox.getItemId(), pdate.getTime(), inbox.getJsonString());
        transactionStore.recordPurchase(info);
    }

    private void recordSubscriptionPurchase(Subscription subscription, InboxVo item) {

    }

    /**
     * For each store item, every publication (type "01") or subscription (type "02") that shares
     * its item id gets the item's price string. Items of other types are skipped.
     */
    private void syncPrices(List<String> identifiers, ArrayList<ItemVo> itemList) {
        DaoSession session = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase();
        PriceDao priceDao = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase().getPriceDao();

        for (ItemVo item : itemList) {
            String sku = item.getItemId();
            if (item.getType().equals("01")) {
                for (Publication publication : LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findAllPublications(sku, session)) {
                    Price price = publication.getPrice();
                    // A missing Price is inserted first so it exists in the database before it is
                    // linked. The publication is then updated to persist the link.
                    if (price == null) {
                        price = new Price();
                        priceDao.insert(price);
                        publication.setPrice(price);
                        price.setPublication(publication);
                        publication.update();
                    }
                    price.setLabel(item.getItemPriceString());
                    // The flag is cleared on every refresh, as in the Google Play backend.
                    price.setFlag(false);
                    price.update();
                }
            } else if (item.getType().equals("02")) {
                for (Subscription subscription : LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptions(sku, session)) {
                    Price price = subscription.getPrice();
                    if (price == null) {
                        price = new Price();
                        priceDao.insert(price);
                        subscription.setPrice(price);
                        price.setSubscription(subscription);
                        subscription.update();
                    }
                    price.setLabel(item.getItemPriceString());
                    price.setFlag(false);
                    price.update();
                }
            }
        }
    }

    /**
     * Linear search that returns the first inbox entry whose item id equals productId, or null
     * when none matches.
     */
    private InboxVo findInboxItem(String productId, ArrayList<InboxVo> inboxList) {
        for (InboxVo item : inboxList) {
            if (item.getItemId().equals(productId))
                return item;
        }
        return null;
    }

}
