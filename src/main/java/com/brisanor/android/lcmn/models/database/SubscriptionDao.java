/*
 * Maps Subscription entities to the SUBSCRIPTION table through greenDAO's AbstractDao: createTable
 * builds the schema, bindValues writes an entity into an insert or update statement, and the
 * readEntity overloads rebuild one from a cursor row. All of them share one column order, so the
 * Properties ordinals, the bind indexes (ordinal + 1) and the cursor offsets must change together.
 * Entities attached here get the session, so their lazy relationships and update/delete work.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class SubscriptionDao extends AbstractDao<Subscription, Long> {

    public static final String TABLENAME = "SUBSCRIPTION";

    /**
     * Properties of entity Subscription.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column position; the bind index is ordinal + 1 and the cursor reads
         * offset + ordinal, for example type is ordinal 5 and is bound at 6.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property recordId = new Property(1, long.class, "recordId", false, "RECORD_ID");
        public final static Property modificationDate = new Property(2, Date.class, "modificationDate", false, "MODIFICATION_DATE");
        public final static Property deletedLogical = new Property(3, Boolean.class, "deletedLogical", false, "DELETED_LOGICAL");
        public final static Property productIdentifier = new Property(4, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static Property type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property clearedForSale = new Property(6, Boolean.class, "clearedForSale", false, "CLEARED_FOR_SALE");
        public final static Property priceFk = new Property(7, long.class, "fk_price_id", false, "FK_PRICE_ID");
        public final static Property titleFk = new Property(8, long.class, "fk_title_id", false, "FK_TITLE_ID");
    };

    /**
     * Handed to each attached entity so it can load its Price, Title and intervals.
     */
    private DaoSession daoSession;
    

    public SubscriptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

	/** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the table and both indexes are created only when absent, so repeated
        // calls do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIPTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: recordId
                "\"MODIFICATION_DATE\" INTEGER," + // 2: modificationDate
                "\"DELETED_LOGICAL\" INTEGER," + // 3: deletedLogical
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 4: productIdentifier
                "\"TYPE\" INTEGER," + // 5: type
                "\"CLEARED_FOR_SALE\" INTEGER," + // 6: clearedForSale
                "\"FK_PRICE_ID\" INTEGER NOT NULL ," + // 7: priceFk
                "\"FK_TITLE_ID\" INTEGER NOT NULL );"); // 8: titleFk
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUBSCRIPTION__id ON SUBSCRIPTION" +
                " (\"_id\");");
        // Indexes the sync record id column, so queries filtering on it need not scan the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUBSCRIPTION_RECORD_ID ON SUBSCRIPTION" +
                " (\"RECORD_ID\");");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Subscription entity) {
        // The statement is reused between entities, so old bindings are cleared; any nullable
        // value skipped below then stays SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            // A null id stays unbound, letting AUTOINCREMENT choose the row key on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRecordId());
 
        Date modificationDate = entity.getModificationDate();
        if (modificationDate != null) {
            // Dates are stored as epoch milliseconds, the value readEntity passes back to new
            // Date.
            stmt.bindLong(3, modificationDate.getTime());
        }
 
        Boolean deletedLogical = entity.getDeletedLogical();
        if (deletedLogical != null) {
            // Booleans are stored as 1 or 0; reading treats any nonzero value as true.
            stmt.bindLong(4, deletedLogical ? 1L: 0L);
        }
 
        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(5, productIdentifier);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Boolean clearedForSale = entity.getClearedForSale();
        if (clearedForSale != null) {
            stmt.bindLong(7, clearedForSale ? 1L: 0L);
        }
        // The two foreign keys are primitives and always bound, matching their NOT NULL columns.
        stmt.bindLong(8, entity.getPriceFk());
        stmt.bindLong(9, entity.getTitleFk());
    }

    @Override
    protected void attachEntity(Subscription entity) {
        super.attachEntity(entity);
        // Gives the entity its session, which getPrice, getTitle, getIntervals, update and delete
        // depend on.
        entity.attachSession(daoSession);
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Subscription readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 0 recordId is
        // column 1; nullable columns map to null, the NOT NULL ones are read directly.
        Subscription entity = new Subscription( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // modificationDate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deletedLogical
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productIdentifier
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // clearedForSale
            cursor.getLong(offset + 7), // priceFk
            cursor.getLong(offset + 8) // titleFk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Subscription entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getLong(offset + 1));
        entity.setModificationDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDeletedLogical(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setProductIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setClearedForSale(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPriceFk(cursor.getLong(offset + 7));
        entity.setTitleFk(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Subscription entity, long rowId) {
        // Copies the new SQLite row id into the entity so later updates and relationship loads can
        // use it.
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Subscription entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
