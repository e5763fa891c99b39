/*
 * Maps Title objects to the TITLE table for greenDAO. createTable defines five columns and two
 * indexes, and bindValues writes an entity into a prepared statement. readEntity and readKey build
 * entities from cursor rows. The table key _id comes from getRowId, while the separate RECORD_ID
 * column is filled from getId. attachEntity also hands the session kept here to each Title the
 * base class attaches.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class TitleDao extends AbstractDao<Title, Long> {

    public static final String TABLENAME = "TITLE";

    /**
     * Properties of entity Title.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the column order in createTable and the cursor offsets read below.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property recordIdProperty = new Property(1, long.class, "recordId", false, "RECORD_ID");
        public final static Property modificationDateProperty = new Property(2, Date.class, "modificationDate", false, "MODIFICATION_DATE");
        public final static Property deletedLogicalProperty = new Property(3, Boolean.class, "deletedLogical", false, "DELETED_LOGICAL");
        public final static Property nameProperty = new Property(4, String.class, "name", false, "NAME");
    };

    /**
     * Kept so that attachTitle can give entities the concrete DaoSession.
     */
    private DaoSession session;


    public TitleDao(DaoConfig config, DaoSession session) {
        super(config, session);
        this.session = session;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, each statement becomes a no-op for objects that already exist
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: recordId
                "\"MODIFICATION_DATE\" INTEGER," + // 2: modificationDate
                "\"DELETED_LOGICAL\" INTEGER," + // 3: deletedLogical
                "\"NAME\" TEXT);"); // 4: name
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TITLE__id ON TITLE" +
                " (\"_id\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TITLE_RECORD_ID ON TITLE" +
                " (\"RECORD_ID\");");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Title entity) {
        // Cleared first so that any null field left unbound is written as NULL, not as a value
        // left from a previous row.
        stmt.clearBindings();
 
        // A null row id leaves _id unbound, so SQLite assigns the next autoincrement value on
        // insert.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getId());
 
        Date modificationDate = entity.getModificationDate();
        if (modificationDate != null) {
            // Dates are stored as epoch milliseconds.
            stmt.bindLong(3, modificationDate.getTime());
        }
 
        Boolean deletedLogical = entity.getDeletedLogical();
        if (deletedLogical != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(4, deletedLogical ? 1l: 0l);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same read work when these columns start partway through a joined
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Title readEntity(Cursor cursor, int offset) {
        Title entity = new Title( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // modificationDate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deletedLogical
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Title entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setModificationDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDeletedLogical(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Title entity, long id) {
        entity.setId(Long.valueOf(id));
        return id;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Title entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }


    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class allow update calls for titles.
        return true;
    }

    /** @inheritdoc */
    @Override
	protected void attachEntity(Title entity) {
		attachTitle( entity );
	
	}
	
	/**
	 * Runs the base class's attach step and then gives the Title the session kept in this DAO.
	 */
	protected void attachTitle(Title entity) {
		super.attachEntity(entity);
        entity.attachSession(session);        
    }    

}
