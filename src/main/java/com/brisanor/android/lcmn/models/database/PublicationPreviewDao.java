/*
 * Maps PublicationPreview objects to rows of the PUBLICATION_PREVIEW table through greenDAO's
 * AbstractDao. Each row holds an image blob, two text fields, an integer position and the id of
 * the owning publication. bindValues, both readEntity methods and the Properties ordinals share
 * one column order, with each bind index one above its ordinal. loadPreviews fetches the previews
 * of one publication, building its filter on FK_PUBLICATION_ID once and then reusing it per thread
 * with the requested id.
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

/** 
 * DAO for table "PUBLICATION_PREVIEW".
*/
public class PublicationPreviewDao extends AbstractDao<PublicationPreview, Long> {

    public static final String TABLENAME = "PUBLICATION_PREVIEW";

    /**
     * Properties of entity PublicationPreview.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal the column positions and cursor offsets; only fkPublicationId is a
         * primitive long, matching its NOT NULL column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property image = new Property(1, byte[].class, "image", false, "IMAGE");
        public final static Property description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property order = new Property(3, Integer.class, "order", false, "ORDER");
        public final static Property title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property fkPublicationId = new Property(5, long.class, "fk_publication_id", false, "FK_PUBLICATION_ID");
    };

    /**
     * Session given to each preview in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first loadPreviews call and shared by all later calls; null until then.
     */
    private Query<PublicationPreview> publication_PreviewsQuery;

    public PublicationPreviewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is used by both the table statement and the index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which the ORDER column needs because ORDER is an SQL
        // keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLICATION_PREVIEW\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMAGE\" BLOB," + // 1: image
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"ORDER\" INTEGER," + // 3: order
                "\"TITLE\" TEXT," + // 4: title
                "\"FK_PUBLICATION_ID\" INTEGER NOT NULL );"); // 5: fkPublicationId
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUBLICATION_PREVIEW__id ON PUBLICATION_PREVIEW" +
                " (\"_id\");");
    }

    /**
     * Nullable fields that are skipped stay NULL after clearBindings; a null id leaves _id for
     * SQLite to assign.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PublicationPreview entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(2, image);
        }
 
        String description = entity.getUrl();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Integer order = entity.getIndex();
        if (order != null) {
            stmt.bindLong(4, order);
        }
 
        String title = entity.getLabel();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // The owner id is bound unconditionally because FK_PUBLICATION_ID is NOT NULL.
        stmt.bindLong(6, entity.getFkPublicationId());
    }

    /**
     * Passes the stored session to the preview after the base class has attached it.
     */
    @Override
    protected void attachEntity(PublicationPreview entity) {
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    /**
     * Returns _id at offset, or null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this table's six columns start in the cursor; with offset 3, id is read from
     * column 3, the image from column 4 and the owner id from column 8.
     */
    @Override
    public PublicationPreview readEntity(Cursor cursor, int offset) {
        PublicationPreview entity = new PublicationPreview( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // order
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getLong(offset + 5) // fkPublicationId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing preview from the row, using the same offsets as the
     * constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, PublicationPreview entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFkPublicationId(cursor.getLong(offset + 5));
     }
    
    /**
     * Copies the SQLite row id into the entity and returns it as the entity's key.
     */
    @Override
    protected Long updateKeyAfterInsert(PublicationPreview entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key; otherwise the key is the entity's id.
     */
    @Override
    public Long getKey(PublicationPreview entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that previews can be changed, for example to receive their
     * id after an insert.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the previews that belong to the publication with the given id. */
    public List<PublicationPreview> loadPreviews(long fkPublicationId) {
        // The lock ensures that concurrent first calls build and store the shared query only once.
        synchronized (this) {
            if (publication_PreviewsQuery == null) {
                QueryBuilder<PublicationPreview> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which setParameter replaces on
                // every call.
                queryBuilder.where(Properties.fkPublicationId.eq(null));
                publication_PreviewsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the query, so setting the
        // parameter does not disturb another thread running the same query.
        Query<PublicationPreview> query = publication_PreviewsQuery.forCurrentThread();
        query.setParameter(0, fkPublicationId);
        // No ordering clause is added, so the ORDER column does not determine the sequence of the
        // returned list.
        return query.list();
    }

}
