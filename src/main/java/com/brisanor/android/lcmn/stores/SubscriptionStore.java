/*
 * Reads and writes subscriptions and their validity intervals through DAOs taken from the
 * persistent store's session on each call, and keeps a subscription banner image in internal
 * storage. The print subscription is a row of type PRINT, found or created on demand. Digital
 * subscriptions are the non-print ones that are cleared for sale and not logically deleted. The
 * banner is decoded from Base64 on an AsyncTask and written as subscription_banner.png, which
 * loadBanner reads back on the calling thread. The interval helpers find the interval that covers
 * a date or delete all intervals of print or digital subscriptions.
 */
package com.brisanor.android.lcmn.stores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.cmn.managers.AbstractCpgManager;
import com.brisanor.android.cmn.utils.ImageSaver;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.models.database.SubscriptionDao;
import com.brisanor.android.lcmn.models.database.SubscriptionInterval;
import com.brisanor.android.lcmn.models.database.SubscriptionIntervalDao;
import com.brisanor.android.lcmn.models.database.SubscriptionType;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class SubscriptionStore extends AbstractEntity {


    public SubscriptionStore(IAbstractEntityProvider provider) {
        super(provider);
    }

    /**
     * Returns null when no row has the identifier.
     */
    public Subscription findSubscriptionByKey(final String productIdentifier) {
        return findSubscription(productIdentifier, LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase());
    }

    /**
     * The first matching row in no set order, or null if none.
     */
    public Subscription findSubscription(final String productIdentifier, final DaoSession daoSession) {
        List<Subscription> list = daoSession.getSubscriptionDao()
                .queryBuilder()
                .where(SubscriptionDao.Properties.productIdentifier.eq(productIdentifier))
                .limit(1)
                .list();

        return list.size() > 0? list.get(0) : null;
    }

    public void saveBanner(final String base64String) {
        // Checks that the provider is an AbstractCpgManager but takes the context from the
        // LibraryCpgManager singleton; the save runs off the calling thread and nothing reads its
        // boolean result.
        if (AbstractCpgManager.class.isInstance(getProvider())) {
            final Context context = ((LibraryCpgManager)LibraryCpgManager.getInstance()).getApplicationContext();
            new SaveBannerTask(context).execute(new String[]{base64String});
        }
    }

    public Bitmap loadBanner() {
        // Reads the file name the save task writes; when the provider check fails it returns null,
        // otherwise whatever ImageSaver.load gives.
        if (AbstractCpgManager.class.isInstance(getProvider())) {
            final Context context = ((LibraryCpgManager)LibraryCpgManager.getInstance()).getApplicationContext();
            ImageSaver saver = new ImageSaver(context);
            saver.setExternal(false);
            saver.setFileName("subscription_banner.png");
            return saver.load();
        }

        return null;
    }

    /**
     * Raw AsyncTask: the String array passed to execute arrives as params itself, so the cast to
     * String[] in doInBackground holds.
     */
    private class SaveBannerTask extends AsyncTask {

        private Context context;

        public SaveBannerTask(final Context context) {
            this.context = context;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return decodeAndSave((String[]) params);
        }


        /**
         * Returns false for missing params or for a null, empty or literal "null" string, and
         * otherwise returns what ImageSaver.save reports. Text that is not valid Base64 makes
         * Base64.decode throw IllegalArgumentException. Bytes that are not an image give a null
         * bitmap, which is passed to save as it is.
         */
        protected Boolean decodeAndSave(String... params) {
            if (params == null)
                return false;
            if (params.length <= 0)
                return false;

            final String base64String = params[0];
            if (base64String == null || base64String.equals("null"))
                return false;

            if (base64String.isEmpty())
                return false;

            final byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
            final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            ImageSaver saver = new ImageSaver(context);
            saver.setExternal(false);
            saver.setFileName("subscription_banner.png");

            return saver.save(decodedByte);
        }
    }

    /**
     * Every row with the identifier, unordered; the list is empty when none match.
     */
    public List<Subscription> findSubscriptions(final String productIdentifier, final DaoSession daoSession) {
        return daoSession.getSubscriptionDao()
                .queryBuilder()
                .where(SubscriptionDao.Properties.productIdentifier.eq(productIdentifier))
                .list();
    }

    /**
     * Any one PRINT row; when there are several, which one is returned is not fixed.
     */
    public Subscription findPrintSubscription() {
        List<Subscription> list = LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase()
                .getSubscriptionDao()
                .queryBuilder()
                .where(SubscriptionDao.Properties.type.eq(SubscriptionType.PRINT.toInt()))
                .limit(1)
                .list();

        return list.size() > 0? list.get(0) : null;
    }

    /**
     * Creates and saves the row when absent, so callers get a persisted PRINT subscription; insert
     * gives the new entity its key before update runs.
     */
    public Subscription getOrCreatePrintSubscription() {
        Subscription subscription = findPrintSubscription();
        if (subscription == null) {
            subscription = new Subscription();
            subscription.setSubscriptionType(SubscriptionType.PRINT);

            SubscriptionDao dao = LibraryCpgManager.getInstance()
                    .getEntity(LibraryPersistentStore.class)
                    .openDatabase()
                    .getSubscriptionDao();

            dao.insert(subscription);
            dao.update(subscription);
        }

        return subscription;
    }

    /**
     * Deletes the print subscription, if there is one.
     */
    public void deleteSubscription() {
        // Removes only the print row that findPrintSubscription returns; any further PRINT rows
        // stay.
        Subscription subscription = findPrintSubscription();
        if (subscription != null) {
            LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class).openDatabase().getSubscriptionDao().delete(subscription);
        }
    }

    public long countDigitalSubscriptions() {
        return buildDigitalQuery().count();
    }

    public List<Subscription> getDigitalSubscriptions() {
        return buildDigitalQuery().list();
    }

    /**
     * Count and list share this filter, so countDigitalSubscriptions matches the size of
     * getDigitalSubscriptions for the same data.
     */
    private QueryBuilder<Subscription> buildDigitalQuery() {
        QueryBuilder<Subscription> subscriptionQueryBuilder = LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase()
                .getSubscriptionDao()
                .queryBuilder();

        subscriptionQueryBuilder.where(SubscriptionDao.Properties.type.notEq(SubscriptionType.PRINT.toInt()),
                SubscriptionDao.Properties.clearedForSale.eq(Boolean.TRUE),
                SubscriptionDao.Properties.deletedLogical.eq(Boolean.FALSE));

        return subscriptionQueryBuilder;
    }

    /**
     * Returns the first interval with notValidBefore ≤ date ≤ notValidAfter, both ends inclusive,
     * from any subscription; null if none.
     */
    public SubscriptionInterval findSubscriptionByKey(final Date date) {
        QueryBuilder<SubscriptionInterval> intervalQueryBuilder = LibraryCpgManager
                .getInstance().getEntity(LibraryPersistentStore.class)
                .getDatabase().getSubscriptionIntervalDao().queryBuilder();

        intervalQueryBuilder.where(
                SubscriptionIntervalDao.Properties.notValidBefore.le(date),
                SubscriptionIntervalDao.Properties.notValidAfter.ge(date));

        intervalQueryBuilder.limit(1);

        List<SubscriptionInterval> list = intervalQueryBuilder.list();


        return (list.size() > 0? list.get(0) : null);
    }

    /**
     * True when some interval covers the current time.
     */
    public boolean hasIntervalNow() {
        return findSubscriptionByKey(new Date()) != null;
    }

    @SuppressWarnings("unchecked")
    public List<Subscription> getSubscriptionsWithDirtyPrice() {
        // Picks subscriptions whose type code lies in the inclusive range from ONE_WEEK to
        // ONE_YEAR and that have no price link (0) or a dirty price, at most 100 rows in no set
        // order. The range depends on the numeric order of the SubscriptionType codes.
        final String query = "LEFT JOIN PRICE P ON T.FK_PRICE_ID = P._ID " +
                "WHERE (T.TYPE >= " + SubscriptionType.ONE_WEEK.toInt() + ") AND (T.TYPE <= " + SubscriptionType.ONE_YEAR.toInt() + ") AND ((T.FK_PRICE_ID = 0) OR (P.IS_DIRTY = 1)) " +
                "LIMIT 100";


        return LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase()
                .getSubscriptionDao()
                .queryRawCreate(query)
                .list();
    }

    /**
     * Returns false when there are no non-print subscriptions, and true otherwise, even if they
     * had no intervals.
     */
    public boolean removeDigitalIntervals() {
        List<Subscription> subs = LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase()
                .getSubscriptionDao()
                .queryBuilder()
                .where(SubscriptionDao.Properties.type.notEq(SubscriptionType.PRINT.toInt()))
                .list();

        return deleteIntervals(subs, LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase().getSubscriptionIntervalDao());
    }

    public boolean removePrintIntervals() {
        List<Subscription> subs = LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase()
                .getSubscriptionDao()
                .queryBuilder()
                .where(SubscriptionDao.Properties.type.eq(SubscriptionType.PRINT.toInt()))
                .list();

        return deleteIntervals(subs, LibraryCpgManager.getInstance()
                .getEntity(LibraryPersistentStore.class)
                .getDatabase().getSubscriptionIntervalDao());
    }

    private boolean deleteIntervals(final List<Subscription> subscriptions,
                                    final SubscriptionIntervalDao intervalDao) {
        if (subscriptions == null || subscriptions.size() <= 0)
            return false;

        for (Subscription s : subscriptions) {
            // Deletes each subscription's intervals in its own transaction, then resets the cached
            // interval list so the next getIntervals call reloads from the database.
            intervalDao.deleteInTx(s.getIntervals());
            s.resetIntervals();
        }

        return true;
    }
}
