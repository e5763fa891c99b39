/*
 * Maps Device entities to and from the SQLite DEVICE table through greenDAO's AbstractDao.
 * createTable builds the table and its indexes, bindValues fills insert and update statements from
 * an entity, and the two readEntity methods rebuild or refresh an entity from a cursor row. The
 * primary key is the _id row id, reached through getRowId(). It is kept apart from the RECORD_ID
 * column, reached through getId(). Column positions are shared by the Properties ordinals, the
 * statement slots (ordinal plus one) and the cursor offsets (offset plus ordinal), so all three
 * must change together.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property passes true for the primary-key flag, which makes _id the column
         * greenDAO uses for loads and deletes by key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive long to match the NOT NULL column; bindValues binds it on every
         * write and readEntity reads it without a null check.
         */
        public final static Property recordId = new Property(1, long.class, "recordId", false, "RECORD_ID");
        /**
         * Stored in an INTEGER column as epoch milliseconds, using Date.getTime() on write and new
         * Date(long) on read.
         */
        public final static Property modificationDate = new Property(2, Date.class, "modificationDate", false, "MODIFICATION_DATE");
        /**
         * Booleans are stored as INTEGER 1 or 0, and a SQL NULL stays a null Boolean in both
         * directions.
         */
        public final static Property deletedLogical = new Property(3, Boolean.class, "deletedLogical", false, "DELETED_LOGICAL");
        public final static Property isSandbox = new Property(4, Boolean.class, "isSandbox", false, "IS_SANDBOX");
    };


    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on both indexes, so a repeat call with ifNotExists
        // true does nothing instead of failing on an existing name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: recordId
                "\"MODIFICATION_DATE\" INTEGER," + // 2: modificationDate
                "\"DELETED_LOGICAL\" INTEGER," + // 3: deletedLogical
                "\"IS_SANDBOX\" INTEGER);"); // 4: isSandbox
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE__id ON DEVICE" +
                " (\"_id\");");
        // Indexes RECORD_ID so that queries filtering on it need not scan the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_RECORD_ID ON DEVICE" +
                " (\"RECORD_ID\");");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Device entity) {
        // The statement is reused, so it is cleared first: a null field is skipped below and must
        // bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // Slot 1 is the _id column and takes getRowId(), while slot 2 takes getId(), which fills
        // RECORD_ID.
        Long id = entity.getRowId();
        if (id != null) {
            // When the row id is null, slot 1 stays NULL and SQLite's AUTOINCREMENT assigns the
            // next id on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getId());
 
        Date modificationDate = entity.getModificationDate();
        if (modificationDate != null) {
            stmt.bindLong(3, modificationDate.getTime());
        }
 
        Boolean deletedLogical = entity.isUpdateable();
        if (deletedLogical != null) {
            // Example: Boolean.TRUE binds 1, FALSE binds 0, and null leaves slot 4 NULL.
            stmt.bindLong(4, deletedLogical ? 1l: 0l);
        }
 
        Boolean isSandbox = entity.getSandbox();
        if (isSandbox != null) {
            stmt.bindLong(5, isSandbox ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null instead of 0, so a missing key can be told apart from a real row
        // id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Property ordinals, each read at offset plus its
        // ordinal, so the entity's columns may start later in the cursor, as in joined queries.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // modificationDate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deletedLogical
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isSandbox
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // The ternary yields a boxed Long, possibly null, while the next line passes a primitive
        // long, so the two setId calls resolve by argument type; which fields they fill depends on
        // Device's overloads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setModificationDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDeleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSandbox(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Device entity, long rowId) {
        // Stores the row id assigned by SQLite on insert, which the getKey method later reads back
        // through getRowId().
        entity.setId(Long.valueOf(rowId));
        // The returned key is what the base class uses for the just-inserted entity.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        if(entity != null) {
            // Returns the row id rather than getId(), matching the _id key column that
            // updateKeyAfterInsert fills.
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements on Device rows.
        return true;
    }
    
}
