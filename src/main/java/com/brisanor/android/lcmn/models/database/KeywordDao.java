/*
 * Maps Keyword entities to the SQLite KEYWORD table through greenDAO's AbstractDao, and lists the
 * keywords that belong to one publication. bindValues and the two readEntity methods move an
 * entity's fields to and from statement slots and cursor columns in Property-ordinal order.
 * getWord()/setWord() carry the VALUE text, and getValue()/setValue() carry FK_PUBLICATION_ID.
 * findByPublicationId builds its query once and runs it through per-thread copies. attachEntity
 * hands the DAO session to each entity the base class attaches.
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

import java.util.List;

public class KeywordDao extends AbstractDao<Keyword, Long> {

    public static final String TABLENAME = "KEYWORD";

    /**
     * Properties of entity Keyword.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
        /**
         * Primitive long because FK_PUBLICATION_ID is NOT NULL, so every keyword row must name a
         * publication.
         */
        public final static Property fkPublicationId = new Property(2, long.class, "fk_publication_id", false, "FK_PUBLICATION_ID");
    };

    /**
     * Kept for attachEntity, which hands it to each attached Keyword.
     */
    private DaoSession session;

    /**
     * Built by the first findByPublicationId call and shared after that; each call runs a
     * per-thread copy.
     */
    private Query<Keyword> keywordsQuery;

    public KeywordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VALUE may be NULL, while FK_PUBLICATION_ID must hold a value on every insert.
        db.execSQL("CREATE TABLE " + constraint + "\"KEYWORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VALUE\" TEXT," + // 1: value
                "\"FK_PUBLICATION_ID\" INTEGER NOT NULL );"); // 2: fkPublicationId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_KEYWORD__id ON KEYWORD" +
                " (\"_id\");");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Keyword entity) {
        // Resets all slots so that a null word leaves slot 2 NULL instead of the previous binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String value = entity.getWord();
        if (value != null) {
            // Slot 2 is the VALUE column and takes getWord(), not getValue().
            stmt.bindString(2, value);
        }
        // Bound with no null check because the column is NOT NULL; getValue() fills
        // FK_PUBLICATION_ID.
        stmt.bindLong(3, entity.getValue());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Keyword readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: _id, the VALUE text (null when NULL), then
        // FK_PUBLICATION_ID.
        Keyword entity = new Keyword( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.getLong(offset + 2) // fkPublicationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Keyword entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Writes the publication id back through setValue, the counterpart of getValue in
        // bindValues.
        entity.setValue(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Keyword entity, long rowId) {
        // Puts the SQLite-assigned row id on the entity so that getKey returns it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Keyword entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "keywords" to-many relationship of Publication. */
    public List<Keyword> findByPublicationId(long fkPublicationId) {
        // The lock only guards building the shared query, so two first callers cannot both build
        // it; running the query stays outside the lock.
        synchronized (this) {
            if (keywordsQuery == null) {
                QueryBuilder<Keyword> queryBuilder = queryBuilder();
                // eq(null) leaves parameter slot 0 open, and each call fills it through
                // setParameter.
                queryBuilder.where(Properties.fkPublicationId.eq(null));
                keywordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot disturb
        // another thread's query. Example: findByPublicationId(7) lists rows whose
        // FK_PUBLICATION_ID is 7.
        Query<Keyword> query = keywordsQuery.forCurrentThread();
        query.setParameter(0, fkPublicationId);
        return query.list();
    }

    @Override
    protected void attachEntity(Keyword entity) {
        // The base class attaches the entity first, and then the session is passed to it.
        super.attachEntity(entity);
        entity.attachDaoSession(session);
    }

}
