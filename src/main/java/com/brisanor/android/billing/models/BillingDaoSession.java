/*
 * Holds the single DAO of the transactions database for one session, built from the master's
 * config map.
 */
package com.brisanor.android.billing.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the transactions database.
 */
public class BillingDaoSession extends AbstractDaoSession {
    private final BillingTransactionDao billingTransactionDao;

    public BillingDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that each session gets its own identity scope. The map must
        // already hold BillingTransactionDao's config, which the master registers; otherwise get
        // returns null and the clone call throws.
        DaoConfig config = daoConfigMap.get(BillingTransactionDao.class).clone();
        config.initIdentityScope(type);
        billingTransactionDao = new BillingTransactionDao(config, this);
        registerDao(BillingTransaction.class, billingTransactionDao);
    }

    public BillingTransactionDao getBillingTransactionDao() {
        return billingTransactionDao;
    }
}
