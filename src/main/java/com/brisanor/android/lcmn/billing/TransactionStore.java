/*
 * Local purchase ledger kept in its own SQLite database, separate from the library database. Each
 * recorded PurchaseInfo becomes one BillingTransaction row. The row is matched by purchase id, or
 * by product id when no purchase id is known, so a repeated report of the same purchase updates a
 * row instead of adding one.
 */
package com.brisanor.android.lcmn.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.billing.models.BillingDaoMaster;
import com.brisanor.android.billing.models.BillingDaoSession;
import com.brisanor.android.billing.models.BillingTransaction;
import com.brisanor.android.billing.models.BillingTransactionDao;
import com.brisanor.android.billing.util.PurchaseInfo;

import java.util.List;

public class TransactionStore {

    private BillingDaoSession transactionDao;

    /**
     * Opens the database on first use and caches the session, so the file under the internal files
     * directory is created only when a purchase or lookup happens.
     */
    private BillingDaoSession getTransactionDao() {
        if (transactionDao == null) {
            Context context = ApplicationManager.getInstance().getApplicationContext();
            String databasePath = ApplicationManager.getInstance().getInternalFilesDirPath() + "/market/transactions.sqlite";
            BillingDaoMaster.BillingOpenHelper helper = new BillingDaoMaster.BillingOpenHelper(context, databasePath, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            transactionDao = new BillingDaoMaster(db).createSession();
        }
        return transactionDao;
    }

    public void recordPurchase(PurchaseInfo purchaseInfo) {
        BillingTransactionDao transactionDao = getTransactionDao().getBillingTransactionDao();
        BillingTransaction transaction = null;
        // Without a purchase id, the newest transaction for the product is reused, and its
        // identifier is copied into purchaseInfo before populateFrom runs. If there is none, a new
        // row is made, and a later call with the same product id will find it.
        if (purchaseInfo.getPurchaseId() == null) {
            transaction = findLatestByProductId(purchaseInfo.getProductId());
            if (transaction != null) {
                purchaseInfo.setPurchaseId(transaction.getTransactionIdentifier());
            }
        } else {
            transaction = findByPurchaseId(purchaseInfo.getPurchaseId());
        }
        if (transaction == null) {
            // The empty row is inserted first, then filled and updated, so new and existing
            // transactions share one write path.
            transaction = new BillingTransaction();
            transactionDao.insert(transaction);
        }
        transaction.populateFrom(purchaseInfo);
        transactionDao.update(transaction);
    }

    public BillingTransaction findByPurchaseId(String purchaseId) {
        List<BillingTransaction> list = getTransactionDao().getBillingTransactionDao().queryBuilder()
                .where(BillingTransactionDao.Properties.transactionIdentifier.eq(purchaseId))
                .limit(1).list();
        // Takes the first matching row, or returns null when the query finds nothing.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Sorted by transactionDate, newest first, so limit(1) picks the most recent transaction for
     * this product.
     */
    public BillingTransaction findLatestByProductId(String productId) {
        List<BillingTransaction> list = getTransactionDao().getBillingTransactionDao().queryBuilder()
                .where(BillingTransactionDao.Properties.productIdentifier.eq(productId))
                .orderDesc(BillingTransactionDao.Properties.transactionDate)
                .limit(1).list();
        return list.size() > 0 ? list.get(0) : null;
    }
}
