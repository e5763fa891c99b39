/*
 * Opens the transactions database at schema version 1 and hands out sessions for it. The
 * constructor registers BillingTransactionDao, which puts its config into the inherited
 * daoConfigMap that every session is built from. BillingOpenHelper creates the TRANSACTION_ENTRY
 * table when the database file is first created.
 */
package com.brisanor.android.billing.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the transactions database (market/transactions.sqlite).
 */
public class BillingDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static class BillingOpenHelper extends SQLiteOpenHelper {
        public BillingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // False means a plain CREATE TABLE with no IF NOT EXISTS; onCreate runs only for a new
            // database, where the table can't exist yet.
            BillingTransactionDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public BillingDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BillingTransactionDao.class);
    }

    @Override
    public BillingDaoSession newSession() {
        // The no-argument form uses the Session identity scope; createSession is a further alias
        // for it.
        return new BillingDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public BillingDaoSession newSession(IdentityScopeType type) {
        return new BillingDaoSession(db, type, daoConfigMap);
    }

    public BillingDaoSession createSession() {
        return newSession();
    }
}
