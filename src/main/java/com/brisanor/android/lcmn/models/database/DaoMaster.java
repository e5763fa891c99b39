/*
 * Sets up greenDAO over one SQLite database. The constructor registers a config for each of the
 * ten DAO classes, and createSession hands those configs to a new DaoSession. createAllTables
 * builds every table. DatabaseOpenHelper opens the file at SCHEMA_VERSION and creates the tables
 * when Android reports a fresh database.
 */
package com.brisanor.android.lcmn.models.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the greenDAO base class; raising it makes Android
     * call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 3;

    @Override
	public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
	public AbstractDaoSession newSession(IdentityScopeType engine) {
        return createSession(engine);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        BasicSyncEntityDao.createTable(db, ifNotExists);
        ApplicationConfigurationDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        KeywordDao.createTable(db, ifNotExists);
        PriceDao.createTable(db, ifNotExists);
        PublicationDao.createTable(db, ifNotExists);
        PublicationPreviewDao.createTable(db, ifNotExists);
        SubscriptionDao.createTable(db, ifNotExists);
        SubscriptionIntervalDao.createTable(db, ifNotExists);
        TitleDao.createTable(db, ifNotExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper also requires onUpgrade, which subclasses must supply.
     */
    public static abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate only runs for a fresh database; a CREATE for a
            // table that already exists would fail.
            createAllTables(db, false);
        }
    }

    /**
     * Each registration adds an entry to daoConfigMap; a DAO class that is not registered here
     * makes DaoSession's constructor fail on its lookup.
     */
    public DaoMaster(SQLiteDatabase db) {
    	super(db, SCHEMA_VERSION);
        registerDaoClass(BasicSyncEntityDao.class);
        registerDaoClass(ApplicationConfigurationDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(KeywordDao.class);
        registerDaoClass(PriceDao.class);
        registerDaoClass(PublicationDao.class);
        registerDaoClass(PublicationPreviewDao.class);
        registerDaoClass(SubscriptionDao.class);
        registerDaoClass(SubscriptionIntervalDao.class);
        registerDaoClass(TitleDao.class);
    }

	public DaoSession createSession() {
        // The default Session scope lets one session return the same object for the same key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

	public DaoSession createSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
