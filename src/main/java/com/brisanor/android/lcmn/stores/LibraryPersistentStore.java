/*
 * Owns the library's SQLite database and greenDAO session, and reacts to EventBus events by
 * refreshing store prices for products whose price is missing or dirty. The session is created on
 * the first openDatabase or getDatabase call, from a helper that places the file under the app's
 * internal files directory and upgrades the schema by loading numbered migration classes by
 * reflection. A price check collects product identifiers from the publication and subscription
 * stores and hands them to the billing store. After each refresh that updates some prices, it
 * posts a purchase-state event and runs again, until nothing more is refreshed. The
 * purchaseCheckRunning flag keeps a single check loop active at a time.
 */
package com.brisanor.android.lcmn.stores;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.events.BooleanCountPair;
import com.brisanor.android.lcmn.events.BooleanFlag;
import com.brisanor.android.lcmn.events.PurchaseStateEvent;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.models.database.DaoMaster;
import com.brisanor.android.lcmn.models.database.DaoSession;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.models.database.upgrade.DatabaseMigration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryPersistentStore extends AbstractEntity  {

    private static final Logger logger = LoggerFactory.getLogger(LibraryPersistentStore.class);
    /**
     * Null until the first open, then handed to the DAO lookups of the other stores.
     */
    private DaoSession database;
    private DaoMaster.DatabaseOpenHelper helper;
    /**
     * Set from the start of checkPurchases until a pass finds no keys, the billing callback
     * reports zero or a failure; while it is set, the event handlers do not start another check.
     */
    private boolean purchaseCheckRunning;

    /**
     * Open helper whose upgrade runs one migration class for each version step.
     */
    public static class DatabaseHelper extends DaoMaster.DatabaseOpenHelper {
        @SuppressWarnings("unused")
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Walks from oldVersion up to newVersion, running one helper's migrate per step; any
         * exception is rethrown as a RuntimeException, so opening the database fails instead of
         * going on with later steps.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
            final String pathToClass = "com.brisanor.android.lcmn.models.database.migration.DatabaseMigrationHelper";

            int currentVersion = oldVersion;
            // A failing step stops all further migration steps
            try {
                while (currentVersion < newVersion) {
                    // The version is appended directly to the prefix; upgrading from 3 to 5 runs
                    // DatabaseMigrationHelper3 and then DatabaseMigrationHelper4.
                    final String upgradeClass = pathToClass + currentVersion;
                    // A missing helper class throws, ends the loop and leaves the schema at its
                    // previous version.
                    final Object instance = Class.forName(upgradeClass).newInstance();
                    if (instance != null)
                        ((DatabaseMigration) instance).migrate(db);
                    // Advanced only after migrate returned, so on failure currentVersion holds the
                    // version whose step threw.
                    ++currentVersion;
                }
            } catch (Exception e) {
                logger.error("Could not migrate from schema to schema: " + currentVersion + " to " + currentVersion);
                throw new RuntimeException("Could not migrate database schema", e);
            }
        }
    }

    /**
     * Registering makes the two onEventMainThread methods receive BooleanCountPair and BooleanFlag
     * posts on the main thread.
     */
    public LibraryPersistentStore(IAbstractEntityProvider provider) {
        super(provider);

        // Do not forget to unregister
        EventBus.getDefault().register(this);
    }

    /**
     * Same result as openDatabase; either call creates the session the first time.
     */
    public DaoSession getDatabase() {
        return openDatabase();
    }

    public DaoSession openDatabase() {
        if (database == null) {
            // getWritableDatabase creates or upgrades the file through the helper, so the first
            // open can run DatabaseHelper.onUpgrade and throw if a migration fails.
            final SQLiteDatabase db = getHelper().getWritableDatabase();
            final DaoMaster daoMaster = new DaoMaster(db);
            database = daoMaster.createSession();
        }
        return database;
    }

    private DaoMaster.DatabaseOpenHelper getHelper() {
        if (helper == null) {
            Context context = ApplicationManager.getInstance().getApplicationContext();
            // The helper receives an absolute path, the internal files directory followed by
            // /library/library.sqlite, as its database name.
            String path = ApplicationManager.getInstance().getInternalFilesDirPath()
                    + "/library/library.sqlite";

            helper = new DatabaseHelper(context, path, null);
        }

        return helper;
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(BooleanCountPair pair) {
        // Only a pair with a true flag starts a check; its count is not looked at here.
        if (!pair.flag)
            return;

        if (!purchaseCheckRunning)
            checkPurchases();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BooleanFlag flag) {
        if (!purchaseCheckRunning)
            checkPurchases();
    }

    /**
     * The rerun creates a Handler on the thread that runs onPricesUpdated, so that thread needs a
     * Looper.
     */
    private void checkPurchases() {
        purchaseCheckRunning = true;
        // Load products whose prices need a refresh
        final List<Publication> publications = LibraryCpgManager.getInstance()
                .getEntity(PublicationStore.class)
                .getPublicationsWithDirtyPrice();

        final List<Subscription> subscriptions = LibraryCpgManager.getInstance()
                .getEntity(SubscriptionStore.class)
                .getSubscriptionsWithDirtyPrice();
        // Refresh all when collection is not empty
        List<String> productKeys = new ArrayList<String>();
        // Publications give their app store product identifier and subscriptions their product
        // identifier; each store query is capped at 100 rows, so one pass sends at most 200 keys.
        for (Publication p : publications)
            productKeys.add(p.getAppStoreProductIdentifier());
        for (Subscription s : subscriptions)
            productKeys.add(s.getProductIdentifier());

        if (productKeys.isEmpty()) {
            // Clearing the flag lets the next event start a new check.
            purchaseCheckRunning = false;
            return;
        }

        LibraryCpgManager.getInstance().getEntity(BillingStore.class)
                .refreshProductPrices(productKeys, new BillingStore.BillingCallback() {
                    @Override
                    public void onPricesUpdated(int refreshed) {
                        // A positive count posts an event and schedules another pass; the loop
                        // repeats until a pass finds no dirty products, refreshes none or fails.
                        if (refreshed == 0) {
                            purchaseCheckRunning = false;
                            return;
                        }

                        // The event is posted only while this store is still registered with the
                        // bus.
                        if (EventBus.getDefault().isRegistered(LibraryPersistentStore.this))
                            EventBus.getDefault().post(new PurchaseStateEvent());

                        // Rerun test after a small delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // purchaseCheckRunning stays true through the 150 ms delay, so
                                // events that arrive meanwhile do not start a second loop.
                                checkPurchases();
                            }
                        }, 150);
                    }

                    @Override
                    public void onFailure() {
                        // A failure ends the loop without posting an event; a later event can
                        // start a fresh check.
                        purchaseCheckRunning = false;
                    }
                });
    }
}
