/*
 * Maps Price entities to the SQLite PRICE table through greenDAO's AbstractDao. Each price row
 * points at one publication and one subscription through non-null foreign keys. It also holds a
 * VALUE text, reached through getLabel()/setLabel(), and an IS_DIRTY flag, reached through
 * getFlag()/setFlag(). bindValues and the two readEntity methods use the column order of the
 * Properties ordinals. attachEntity passes the DAO session to each entity the base class attaches.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PriceDao extends AbstractDao<Price, Long> {

    public static final String TABLENAME = "PRICE";

    /**
     * Properties of entity Price.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable Boolean stored as INTEGER 1 or 0; a NULL column reads back as null, not false.
         */
        public final static Property isDirty = new Property(1, Boolean.class, "isDirty", false, "IS_DIRTY");
        public final static Property value = new Property(2, String.class, "value", false, "VALUE");
        /**
         * Both foreign keys are declared as primitive long to match their NOT NULL columns.
         */
        public final static Property fkPublicationId = new Property(3, long.class, "fk_publication_id", false, "FK_PUBLICATION_ID");
        public final static Property fkSubscriptionId = new Property(4, long.class, "fk_subscription_id", false, "FK_SUBSCRIPTION_ID");
    };

    /**
     * Kept for attachEntity, which passes it to each attached Price.
     */
    private DaoSession session;


    public PriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_DIRTY and VALUE may be NULL; both foreign-key columns need a value on every insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_DIRTY\" INTEGER," + // 1: isDirty
                "\"VALUE\" TEXT," + // 2: value
                "\"FK_PUBLICATION_ID\" INTEGER NOT NULL ," + // 3: fkPublicationId
                "\"FK_SUBSCRIPTION_ID\" INTEGER NOT NULL );"); // 4: fkSubscriptionId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRICE__id ON PRICE" +
                " (\"_id\");");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Price entity) {
        // Clears the previous bindings so that skipped null fields go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null row id leaves slot 1 NULL, so AUTOINCREMENT picks the id on insert.
            stmt.bindLong(1, id);
        }
 
        Boolean isDirty = entity.getFlag();
        if (isDirty != null) {
            // Example: a flag of true binds 1 into IS_DIRTY, false binds 0, and null skips the
            // bind so the cleared slot stays NULL.
            stmt.bindLong(2, isDirty ? 1l: 0l);
        }
 
        String value = entity.getLabel();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // Both foreign keys are bound with no null check, as their columns are NOT NULL.
        stmt.bindLong(4, entity.getFkPublicationId());
        stmt.bindLong(5, entity.getFkSubscriptionId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Price readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: _id, IS_DIRTY, VALUE, then the publication and
        // subscription keys.
        Price entity = new Price( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isDirty
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.getLong(offset + 3), // fkPublicationId
            cursor.getLong(offset + 4) // fkSubscriptionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Price entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getShort(...) != 0 maps a stored 1 to true and 0 to false.
        entity.setFlag(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFkPublicationId(cursor.getLong(offset + 3));
        entity.setFkSubscriptionId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Price entity, long rowId) {
        // Stores the SQLite-assigned row id on the entity, where getKey reads it back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Price entity) {
        if(entity != null) {
            // For Price, getId() is the row id, so it serves directly as the key.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements on Price rows.
        return true;
    }
    

    @Override
    protected void attachEntity(Price entity) {
        // The base class attaches the entity first, and then the session is passed to it.
        super.attachEntity(entity);
        entity.attachDaoSession(session);
    }

}
