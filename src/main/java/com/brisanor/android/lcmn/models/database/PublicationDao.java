/*
 * Maps Publication objects to rows of the PUBLICATION table through greenDAO's AbstractDao, keyed
 * by the auto-incremented _id column. Column position n in createTable is also property ordinal n,
 * cursor offset n and statement bind index n + 1, for n from 0 to 26, so adding or moving a column
 * means changing all four together. bindValues writes an entity for insert or update, and the two
 * readEntity methods build or refresh one from a cursor. updateKeyAfterInsert, getKey and readKey
 * let AbstractDao track the generated key. Dates travel as epoch milliseconds, booleans as 1 or 0,
 * and missing values as SQL NULL.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "PUBLICATION".
*/
public class PublicationDao extends AbstractDao<Publication, Long> {

    /**
     * Name of the table; createTable spells the name out literally rather than using this
     * constant, so a rename must touch both.
     */
    public static final String TABLENAME = "PUBLICATION";

    /**
     * Properties of entity Publication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a property name, a primary-key flag and a
         * column name; only id sets the key flag, and each ordinal must equal that column's
         * position in createTable and its cursor offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * recordId and the two foreign keys at ordinals 25 and 26 use primitive long, matching
         * their NOT NULL columns, so they are read without null checks.
         */
        public final static Property recordId = new Property(1, long.class, "recordId", false, "RECORD_ID");
        public final static Property modificationDate = new Property(2, java.util.Date.class, "modificationDate", false, "MODIFICATION_DATE");
        public final static Property deletedLogical = new Property(3, Boolean.class, "deletedLogical", false, "DELETED_LOGICAL");
        public final static Property coverImageUrl = new Property(4, String.class, "coverImageURL", false, "COVER_IMAGE_URL");
        public final static Property currentReadingPage = new Property(5, Integer.class, "currentReadingPage", false, "CURRENT_READING_PAGE");
        public final static Property downloadState = new Property(6, Integer.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property downloadedVersion = new Property(7, Float.class, "downloadedVersion", false, "DOWNLOADED_VERSION");
        public final static Property fileFormatVersion = new Property(8, Float.class, "fileFormatVersion", false, "FILE_FORMAT_VERSION");
        public final static Property version = new Property(9, Float.class, "version", false, "VERSION");
        public final static Property isFree = new Property(10, Boolean.class, "isFree", false, "IS_FREE");
        public final static Property isSandbox = new Property(11, Boolean.class, "isSandbox", false, "IS_SANDBOX");
        public final static Property libraryZipUrl = new Property(12, String.class, "libraryZIPURL", false, "LIBRARY_ZIPURL");
        public final static Property name = new Property(13, String.class, "name", false, "NAME");
        public final static Property origin = new Property(14, Integer.class, "origin", false, "ORIGIN");
        public final static Property previewsAvailability = new Property(15, Integer.class, "previewsAvailability", false, "PREVIEWS_AVAILABILITY");
        public final static Property productIdentifier = new Property(16, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static Property purchaseType = new Property(17, Integer.class, "purchaseType", false, "PURCHASE_TYPE");
        public final static Property releaseDate = new Property(18, java.util.Date.class, "releaseDate", false, "RELEASE_DATE");
        public final static Property sampleUrl = new Property(19, String.class, "sampleURL", false, "SAMPLE_URL");
        public final static Property sizeInBytes = new Property(20, Long.class, "sizeInBytes", false, "SIZE_IN_BYTES");
        public final static Property coverAspectRatio = new Property(21, Double.class, "coverAspectRatio", false, "COVER_ASPECT_RATIO");
        public final static Property clearedForSale = new Property(22, Boolean.class, "clearedForSale", false, "CLEARED_FOR_SALE");
        public final static Property lastReadDate = new Property(23, java.util.Date.class, "lastReadDate", false, "LAST_READ_DATE");
        public final static Property downloadDate = new Property(24, java.util.Date.class, "downloadDate", false, "DOWNLOAD_DATE");
        public final static Property fkPriceId = new Property(25, long.class, "fk_price_id", false, "FK_PRICE_ID");
        public final static Property fkTitleId = new Property(26, long.class, "fk_title_id", false, "FK_TITLE_ID");
    };

    /**
     * Session kept so attachEntity can hand it to each Publication.
     */
    private DaoSession daoSession;


    /**
     * The session goes to AbstractDao and is also stored here, because attachEntity needs it after
     * construction.
     */
    public PublicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the same prefix goes into the table statement and both index
        // statements, so running this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, RECORD_ID and the two foreign key columns carry constraints; every other
        // column accepts NULL, which bindValues produces by leaving its parameter unbound. REAL
        // columns hold the Float and Double values, and INTEGER columns hold codes, booleans and
        // dates in milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: recordId
                "\"MODIFICATION_DATE\" INTEGER," + // 2: modificationDate
                "\"DELETED_LOGICAL\" INTEGER," + // 3: deletedLogical
                "\"COVER_IMAGE_URL\" TEXT," + // 4: coverImageUrl
                "\"CURRENT_READING_PAGE\" INTEGER," + // 5: currentReadingPage
                "\"DOWNLOAD_STATE\" INTEGER," + // 6: downloadState
                "\"DOWNLOADED_VERSION\" REAL," + // 7: downloadedVersion
                "\"FILE_FORMAT_VERSION\" REAL," + // 8: fileFormatVersion
                "\"VERSION\" REAL," + // 9: version
                "\"IS_FREE\" INTEGER," + // 10: isFree
                "\"IS_SANDBOX\" INTEGER," + // 11: isSandbox
                "\"LIBRARY_ZIPURL\" TEXT," + // 12: libraryZipUrl
                "\"NAME\" TEXT," + // 13: name
                "\"ORIGIN\" INTEGER," + // 14: origin
                "\"PREVIEWS_AVAILABILITY\" INTEGER," + // 15: previewsAvailability
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 16: productIdentifier
                "\"PURCHASE_TYPE\" INTEGER," + // 17: purchaseType
                "\"RELEASE_DATE\" INTEGER," + // 18: releaseDate
                "\"SAMPLE_URL\" TEXT," + // 19: sampleUrl
                "\"SIZE_IN_BYTES\" INTEGER," + // 20: sizeInBytes
                "\"COVER_ASPECT_RATIO\" REAL," + // 21: coverAspectRatio
                "\"CLEARED_FOR_SALE\" INTEGER," + // 22: clearedForSale
                "\"LAST_READ_DATE\" INTEGER," + // 23: lastReadDate
                "\"DOWNLOAD_DATE\" INTEGER," + // 24: downloadDate
                "\"FK_PRICE_ID\" INTEGER NOT NULL ," + // 25: fkPriceId
                "\"FK_TITLE_ID\" INTEGER NOT NULL );"); // 26: fkTitleId
        // One index is built on _id and one on RECORD_ID, supporting lookups by record id as well
        // as by primary key.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUBLICATION__id ON PUBLICATION" +
                " (\"_id\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUBLICATION_RECORD_ID ON PUBLICATION" +
                " (\"RECORD_ID\");");
    }

    /**
     * Fills the prepared insert or update statement; each bind index is one more than the property
     * ordinal, so _id goes to index 1 and FK_TITLE_ID to index 27.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Publication entity) {
        // Clearing first resets every parameter to NULL, so a value skipped by the null checks
        // below is written as NULL rather than keeping whatever an earlier entity bound to the
        // reused statement.
        stmt.clearBindings();
 
        // The primary key comes from getRowId; when it is null the _id parameter stays NULL and
        // SQLite's AUTOINCREMENT assigns the next id, which updateKeyAfterInsert then writes back.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // RECORD_ID is bound without a null check because its column is NOT NULL.
        stmt.bindLong(2, entity.getId());
 
        // Dates are stored as milliseconds since the epoch; a Date whose getTime() is 1000 is
        // written as 1000, and readEntity rebuilds it with new Date(1000).
        java.util.Date modificationDate = entity.getModificationDate();
        if (modificationDate != null) {
            stmt.bindLong(3, modificationDate.getTime());
        }
 
        Boolean deletedLogical = entity.isUpdateable();
        if (deletedLogical != null) {
            // Booleans become 1 or 0; readEntity turns any nonzero stored value back into true.
            stmt.bindLong(4, deletedLogical ? 1l: 0l);
        }
 
        String coverImageUrl = entity.getCoverUrl();
        if (coverImageUrl != null) {
            stmt.bindString(5, coverImageUrl);
        }
 
        Integer currentReadingPage = entity.getDownloadStateCode();
        if (currentReadingPage != null) {
            stmt.bindLong(6, currentReadingPage);
        }
 
        Integer downloadState = entity.getDownloadStatusCode();
        if (downloadState != null) {
            stmt.bindLong(7, downloadState);
        }
 
        // Float values are widened to double for bindDouble and narrowed again by getFloat when
        // read back.
        Float downloadedVersion = entity.getProgress();
        if (downloadedVersion != null) {
            stmt.bindDouble(8, downloadedVersion);
        }
 
        Float fileFormatVersion = entity.getFormatVersion();
        if (fileFormatVersion != null) {
            stmt.bindDouble(9, fileFormatVersion);
        }
 
        Float version = entity.getVersion();
        if (version != null) {
            stmt.bindDouble(10, version);
        }
 
        Boolean isFree = entity.getFree();
        if (isFree != null) {
            stmt.bindLong(11, isFree ? 1l: 0l);
        }
 
        Boolean isSandbox = entity.getSandbox();
        if (isSandbox != null) {
            stmt.bindLong(12, isSandbox ? 1l: 0l);
        }
 
        String libraryZipUrl = entity.getLibraryZipUrl();
        if (libraryZipUrl != null) {
            stmt.bindString(13, libraryZipUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        Integer previewsAvailability = entity.getPreviewsAvailabilityCode();
        if (previewsAvailability != null) {
            stmt.bindLong(15, previewsAvailability);
        }
 
        Integer origin = entity.getOriginCode();
        if (origin != null) {
            stmt.bindLong(16, origin);
        }
 
        String productIdentifier = entity.getAppStoreProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(17, productIdentifier);
        }
 
        Integer purchaseType = entity.getPurchaseTypeCode();
        if (purchaseType != null) {
            stmt.bindLong(18, purchaseType);
        }
 
        java.util.Date releaseDate = entity.getReleaseDate();
        if (releaseDate != null) {
            stmt.bindLong(19, releaseDate.getTime());
        }
 
        String sampleUrl = entity.getSampleUrl();
        if (sampleUrl != null) {
            stmt.bindString(20, sampleUrl);
        }
 
        Long sizeInBytes = entity.getTitleId();
        if (sizeInBytes != null) {
            stmt.bindLong(21, sizeInBytes);
        }
 
        // coverAspectRatio is the only Double property, so it is the one REAL column both bound
        // and read at full double precision.
        Double coverAspectRatio = entity.getCoverAspectRatio();
        if (coverAspectRatio != null) {
            stmt.bindDouble(22, coverAspectRatio);
        }
 
        Boolean clearedForSale = entity.getClearedForSale();
        if (clearedForSale != null) {
            stmt.bindLong(23, clearedForSale ? 1l: 0l);
        }
 
        java.util.Date lastReadDate = entity.getExpirationDate();
        if (lastReadDate != null) {
            stmt.bindLong(24, lastReadDate.getTime());
        }
 
        java.util.Date downloadDate = entity.getPurchaseDate();
        if (downloadDate != null) {
            stmt.bindLong(25, downloadDate.getTime());
        }
        // Both foreign keys are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(26, entity.getFkPriceId());
        stmt.bindLong(27, entity.getFkTitleId());
    }

    /**
     * After the base class has attached the entity, the session stored in the constructor is given
     * to it through setDaoSession.
     */
    @Override
    protected void attachEntity(Publication entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * Reads _id at the given offset and returns null for a NULL column, so a missing key is not
     * mistaken for 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Publication from one row, where offset is the cursor column at which this
     * table's 27 columns begin. With offset 0 the key is column 0 and fkTitleId is column 26; a
     * joined query with 5 columns in front would read columns 5 through 31 instead.
     */
    @Override
    public Publication readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, since the primitive cursor getters
        // cannot return null.
        Publication entity = new Publication( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // modificationDate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deletedLogical
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // currentReadingPage
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // downloadState
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // downloadedVersion
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // fileFormatVersion
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // version
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isFree
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isSandbox
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // libraryZipUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // origin
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // previewsAvailability
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // productIdentifier
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // purchaseType
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // releaseDate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sampleUrl
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // sizeInBytes
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // coverAspectRatio
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // clearedForSale
            cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // lastReadDate
            cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // downloadDate
            cursor.getLong(offset + 25), // fkPriceId
            cursor.getLong(offset + 26) // fkTitleId
        );
        return entity;
    }
     
    /**
     * Overwrites the fields of an existing entity in place from the row at offset, using the same
     * column offsets as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, Publication entity, int offset) {
        // The ternary with null makes this argument a Long, whereas the next line passes a
        // primitive long, so the two calls reach different setId overloads: this one sets the
        // primary key and the next one sets the record id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setModificationDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDeleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCoverUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadStateCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDownloadStatusCode(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setProgress(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setFormatVersion(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setVersion(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setFree(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSandbox(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setLibraryZipUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPreviewsAvailabilityCode(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setOriginCode(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAppStoreProductIdentifier(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPurchaseTypeCode(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setReleaseDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setSampleUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTitleId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setCoverAspectRatio(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setClearedForSale(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setExpirationDate(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setPurchaseDate(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        // The foreign key columns are NOT NULL and are read directly, without isNull checks.
        entity.setFkPriceId(cursor.getLong(offset + 25));
        entity.setFkTitleId(cursor.getLong(offset + 26));
     }
    
    /**
     * After an insert, stores the SQLite row id as the entity's primary key and returns it as the
     * key AbstractDao records for the entity.
     */
    @Override
    protected Long updateKeyAfterInsert(Publication entity, long rowId) {
        // boxed so the primary key setter is chosen, not the record id one
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }
    
    /**
     * Returns the primary key read through getRowId, or null when no entity is given.
     */
    @Override
    public Long getKey(Publication entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that Publication objects can be changed, for example to
     * receive their primary key after an insert.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
