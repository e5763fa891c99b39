/*
 * Maps SubscriptionInterval entities to the SUBSCRIPTION_INTERVAL table with the same pattern as
 * the subscription DAO: bind at property ordinal + 1 and read at cursor offset + ordinal. Column
 * names differ from the entity's accessors: start and end dates go to NOT_VALID_BEFORE and
 * NOT_VALID_AFTER, and the label to BILLING_TRANSACTION_IDENTIFIER. findBySubscriptionId serves
 * Subscription.getIntervals, selecting every row whose FK_SUBSCRIPTION_ID equals the given
 * subscription row id through one cached query.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class SubscriptionIntervalDao extends AbstractDao<SubscriptionInterval, Long> {

    public static final String TABLENAME = "SUBSCRIPTION_INTERVAL";

    /**
     * Properties of entity SubscriptionInterval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property notValidBefore = new Property(1, Date.class, "notValidBefore", false, "NOT_VALID_BEFORE");
        public final static Property notValidAfter = new Property(2, Date.class, "notValidAfter", false, "NOT_VALID_AFTER");
        public final static Property purchaseType = new Property(3, Integer.class, "purchaseType", false, "PURCHASE_TYPE");
        public final static Property billingTransactionIdentifier = new Property(4, String.class, "billingTransactionIdentifier", false, "BILLING_TRANSACTION_IDENTIFIER");
        /**
         * findBySubscriptionId compares this column with a Subscription's row id, the value
         * Subscription.getIntervals passes.
         */
        public final static Property subscriptionFk = new Property(5, long.class, "fk_subscription_id", false, "FK_SUBSCRIPTION_ID");
    };

    private DaoSession daoSession;

    /**
     * Built once on first use and shared; callers take per-thread copies before binding a
     * parameter.
     */
    private Query<SubscriptionInterval> intervalQuery;

    public SubscriptionIntervalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

	/** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only the table and the _id index are created; with ifNotExists both are skipped when
        // present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIPTION_INTERVAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOT_VALID_BEFORE\" INTEGER," + // 1: notValidBefore
                "\"NOT_VALID_AFTER\" INTEGER," + // 2: notValidAfter
                "\"PURCHASE_TYPE\" INTEGER," + // 3: purchaseType
                "\"BILLING_TRANSACTION_IDENTIFIER\" TEXT," + // 4: billingTransactionIdentifier
                "\"FK_SUBSCRIPTION_ID\" INTEGER NOT NULL );"); // 5: subscriptionFk
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUBSCRIPTION_INTERVAL__id ON SUBSCRIPTION_INTERVAL" +
                " (\"_id\");");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubscriptionInterval entity) {
        // Clears earlier bindings so skipped nullable values are written as NULL rather than left
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The start date is stored as epoch milliseconds in NOT_VALID_BEFORE; the end date below
        // goes to NOT_VALID_AFTER.
        Date notValidBefore = entity.getStartDate();
        if (notValidBefore != null) {
            stmt.bindLong(2, notValidBefore.getTime());
        }
 
        Date notValidAfter = entity.getEndDate();
        if (notValidAfter != null) {
            stmt.bindLong(3, notValidAfter.getTime());
        }
 
        Integer purchaseType = entity.getPurchaseType();
        if (purchaseType != null) {
            stmt.bindLong(4, purchaseType);
        }
 
        // The entity's label is what fills the BILLING_TRANSACTION_IDENTIFIER column, and setLabel
        // reads it back.
        String billingTransactionIdentifier = entity.getLabel();
        if (billingTransactionIdentifier != null) {
            stmt.bindString(5, billingTransactionIdentifier);
        }
        // The foreign key is always bound because the column is NOT NULL.
        stmt.bindLong(6, entity.getFkSubscriptionId());
    }

    @Override
    protected void attachEntity(SubscriptionInterval entity) {
        super.attachEntity(entity);
        // Attaching the session lets the interval's own update and relationship calls work, which
        // Subscription.findOrCreateInterval relies on after insert.
        entity.attachDaoSession(daoSession);
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubscriptionInterval readEntity(Cursor cursor, int offset) {
        // Reads columns at offset + ordinal; for example with offset 0 the purchase type comes
        // from column 3, giving null when that column is NULL.
        SubscriptionInterval entity = new SubscriptionInterval( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // notValidBefore
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // notValidAfter
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // purchaseType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // billingTransactionIdentifier
            cursor.getLong(offset + 5) // subscriptionFk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubscriptionInterval entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setEndDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setPurchaseType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFkSubscriptionId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubscriptionInterval entity, long rowId) {
        // Stores the generated row id back on the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubscriptionInterval entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Internal query to resolve the "intervals" to-many relationship of Subscription. */
    public List<SubscriptionInterval> findBySubscriptionId(long subscriptionFk) {
        // The lazy build is guarded by the DAO lock so concurrent first calls create the query
        // only once.
        synchronized (this) {
            if (intervalQuery == null) {
                QueryBuilder<SubscriptionInterval> queryBuilder = queryBuilder();
                // eq(null) only declares parameter 0; the real key is set per call below.
                queryBuilder.where(Properties.subscriptionFk.eq(null));
                intervalQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's copy, so setParameter here does not disturb a
        // query running on another thread.
        Query<SubscriptionInterval> query = intervalQuery.forCurrentThread();
        query.setParameter(0, subscriptionFk);
        return query.list();
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
