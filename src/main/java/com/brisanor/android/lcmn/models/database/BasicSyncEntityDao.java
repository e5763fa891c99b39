/*
 * Maps BasicSyncEntity objects to a one-column SQLite table through greenDAO's AbstractDao, with
 * Void as the key type, so the table has no primary key. The single FAKE_PROPERTY column carries
 * the entity's deleted flag as 1, 0 or NULL. readKey, getKey and updateKeyAfterInsert all return
 * null, so this DAO never supplies a key for an entity.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BASIC_SYNC_ENTITY.
*/
public class BasicSyncEntityDao extends AbstractDao<BasicSyncEntity, Void> {

    public static final String TABLENAME = "BASIC_SYNC_ENTITY";

    /**
     * Properties of entity BasicSyncEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property, and it has no primary key flag. bindValues and readEntity reach it
         * through the deleted-flag accessors, not through a getter named after it.
         */
        public final static Property fakeProperty = new Property(0, Boolean.class, "fakeProperty", false, "FAKE_PROPERTY");
    };


    public BasicSyncEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix makes creation fail if the table already exists; no index is created.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BASIC_SYNC_ENTITY\" (" + //
                "\"FAKE_PROPERTY\" INTEGER);"); // 0: fakeProperty
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BasicSyncEntity entity) {
        // Clearing first makes a null deleted flag reach the column as NULL rather than a value
        // left over from an earlier binding.
        stmt.clearBindings();
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(1, deleted ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so every row yields a null key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BasicSyncEntity readEntity(Cursor cursor, int offset) {
        // Offset 0 is the lone column. A nonzero value becomes true, and NULL becomes null.
        BasicSyncEntity entity = new BasicSyncEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0 // fakeProperty
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BasicSyncEntity entity, int offset) {
        // The stored value is restored through setDeletedFlag, while binding reads it from
        // getDeleted().
        entity.setDeletedFlag(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BasicSyncEntity entity, long rowId) {
        // The row id of an insert is dropped, because the entity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BasicSyncEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
