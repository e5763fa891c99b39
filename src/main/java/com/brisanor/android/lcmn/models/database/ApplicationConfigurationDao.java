/*
 * Maps ApplicationConfiguration objects to and from rows of one SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. createTable builds the 27-column table and two
 * indexes. bindValues writes an entity into a prepared statement, and the two readEntity methods
 * either build a new entity or refill an existing one from a cursor row. Each column keeps one
 * position across four places: its Properties ordinal, its place in the CREATE TABLE list, its
 * cursor offset, and its bind index, which is that ordinal plus one. After an insert the base
 * class hands the new row id to updateKeyAfterInsert, which stores it back on the entity.
 */
package com.brisanor.android.lcmn.models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table APPLICATION_CONFIGURATION.
*/
public class ApplicationConfigurationDao extends AbstractDao<ApplicationConfiguration, Long> {

    /**
     * Table name as the base DAO sees it. createTable and its index statements spell the same name
     * literally, so renaming the table means changing those strings too.
     */
    public static final String TABLENAME = "APPLICATION_CONFIGURATION";

    /**
     * Properties of entity ApplicationConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), stored in the _id column; the entity
         * reaches it through getIdentifier and setIdentifier. Each ordinal below must equal the
         * column's position in createTable and its cursor offset in readEntity, or queries built
         * from these properties address the wrong column.
         */
        public final static Property entityId = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with primitive long to match the NOT NULL column. readEntity reads it without a
         * null check, so it never becomes null on the entity.
         */
        public final static Property recordId = new Property(1, long.class, "recordId", false, "RECORD_ID");
        /**
         * Dates are stored as an INTEGER holding epoch milliseconds, not as text.
         */
        public final static Property modificationDate = new Property(2, java.util.Date.class, "modificationDate", false, "MODIFICATION_DATE");
        /**
         * Booleans are stored as INTEGER 1 or 0, or as NULL when the field is null; the same holds
         * for every Boolean property below.
         */
        public final static Property deletedLogical = new Property(3, Boolean.class, "deletedLogical", false, "DELETED_LOGICAL");
        public final static Property flurryKey = new Property(4, String.class, "flurryKey", false, "FLURRY_KEY");
        public final static Property gaKey = new Property(5, String.class, "gaKey", false, "GA_KEY");
        public final static Property guestUsername = new Property(6, String.class, "guestUsername", false, "GUEST_USERNAME");
        public final static Property guestPassword = new Property(7, String.class, "guestPassword", false, "GUEST_PASSWORD");
        public final static Property loginActionButtonType = new Property(8, String.class, "loginActionButtonType", false, "LOGIN_ACTION_BUTTON_TYPE");
        public final static Property loginActionButtonUrl = new Property(9, String.class, "loginActionButtonURL", false, "LOGIN_ACTION_BUTTON_URL");
        public final static Property tourAtFirstLaunch = new Property(10, Boolean.class, "tourAtFirstLaunch", false, "TOUR_AT_FIRST_LAUNCH");
        public final static Property resourcesZipPath = new Property(11, String.class, "resourcesZipPath", false, "RESOURCES_ZIP_PATH");
        public final static Property httpReferer = new Property(12, String.class, "httpReferer", false, "HTTP_REFERER");
        public final static Property shareEmailBody = new Property(13, String.class, "shareEmailBody", false, "SHARE_EMAIL_BODY");
        public final static Property appStoreApplicationUrl = new Property(14, String.class, "appStoreApplicationURL", false, "APP_STORE_APPLICATION_URL");
        public final static Property isWhitelabeled = new Property(15, Boolean.class, "isWhitelabeled", false, "IS_WHITELABELED");
        public final static Property feedbackCustomEmail = new Property(16, String.class, "feedbackCustomEmail", false, "FEEDBACK_CUSTOM_EMAIL");
        public final static Property feedbackEnabled = new Property(17, Boolean.class, "feedbackEnabled", false, "FEEDBACK_ENABLED");
        public final static Property coverflowEnabled = new Property(18, Boolean.class, "coverflowEnabled", false, "COVERFLOW_ENABLED");
        public final static Property createAccountUrl = new Property(19, String.class, "createAccountURL", false, "CREATE_ACCOUNT_URL");
        public final static Property infoXml = new Property(20, String.class, "infoXML", false, "INFO_XML");
        public final static Property libraryBannerScript = new Property(21, String.class, "libraryBannerScript", false, "LIBRARY_BANNER_SCRIPT");
        public final static Property loginServiceUrl = new Property(22, String.class, "loginServiceURL", false, "LOGIN_SERVICE_URL");
        public final static Property magazinePopoutBannerScript = new Property(23, String.class, "magazinePopoutBannerScript", false, "MAGAZINE_POPOUT_BANNER_SCRIPT");
        public final static Property subscriptionIntervalsEnabled = new Property(24, Boolean.class, "subscriptionIntervalsEnabled", false, "SUBSCRIPTION_INTERVALS_ENABLED");
        public final static Property pianoServiceId = new Property(25, Long.class, "pianoServiceId", false, "PIANO_SERVICE_ID");
        public final static Property loginTitle = new Property(26, String.class, "loginTitle", false, "LOGIN_TITLE");
    };


    /**
     * Called with the table configuration and owning session; this class adds no state of its own.
     */
    public ApplicationConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves the table and both indexes, so createTable(db, true) on a database
        // that already has them does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a new id whenever the bound _id is NULL, and
        // keeps it from reusing ids of deleted rows. Only RECORD_ID carries NOT NULL, so every
        // other column accepts the NULL that bindValues leaves for a null field.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLICATION_CONFIGURATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: recordId
                "\"MODIFICATION_DATE\" INTEGER," + // 2: modificationDate
                "\"DELETED_LOGICAL\" INTEGER," + // 3: deletedLogical
                "\"FLURRY_KEY\" TEXT," + // 4: flurryKey
                "\"GA_KEY\" TEXT," + // 5: gaKey
                "\"GUEST_USERNAME\" TEXT," + // 6: guestUsername
                "\"GUEST_PASSWORD\" TEXT," + // 7: guestPassword
                "\"LOGIN_ACTION_BUTTON_TYPE\" TEXT," + // 8: loginActionButtonType
                "\"LOGIN_ACTION_BUTTON_URL\" TEXT," + // 9: loginActionButtonUrl
                "\"TOUR_AT_FIRST_LAUNCH\" INTEGER," + // 10: tourAtFirstLaunch
                "\"RESOURCES_ZIP_PATH\" TEXT," + // 11: resourcesZipPath
                "\"HTTP_REFERER\" TEXT," + // 12: httpReferer
                "\"SHARE_EMAIL_BODY\" TEXT," + // 13: shareEmailBody
                "\"APP_STORE_APPLICATION_URL\" TEXT," + // 14: appStoreApplicationUrl
                "\"IS_WHITELABELED\" INTEGER," + // 15: isWhitelabeled
                "\"FEEDBACK_CUSTOM_EMAIL\" TEXT," + // 16: feedbackCustomEmail
                "\"FEEDBACK_ENABLED\" INTEGER," + // 17: feedbackEnabled
                "\"COVERFLOW_ENABLED\" INTEGER," + // 18: coverflowEnabled
                "\"CREATE_ACCOUNT_URL\" TEXT," + // 19: createAccountUrl
                "\"INFO_XML\" TEXT," + // 20: infoXml
                "\"LIBRARY_BANNER_SCRIPT\" TEXT," + // 21: libraryBannerScript
                "\"LOGIN_SERVICE_URL\" TEXT," + // 22: loginServiceUrl
                "\"MAGAZINE_POPOUT_BANNER_SCRIPT\" TEXT," + // 23: magazinePopoutBannerScript
                "\"SUBSCRIPTION_INTERVALS_ENABLED\" INTEGER," + // 24: subscriptionIntervalsEnabled
                "\"PIANO_SERVICE_ID\" INTEGER," + // 25: pianoServiceId
                "\"LOGIN_TITLE\" TEXT);"); // 26: loginTitle
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLICATION_CONFIGURATION__id" +
                " ON APPLICATION_CONFIGURATION" +
                " (\"_id\");");
        // Indexing RECORD_ID lets lookups by record id avoid a full table scan. The index is not
        // UNIQUE, so several rows may share one record id.
        db.execSQL("CREATE INDEX " + constraint + "IDX_APPLICATION_CONFIGURATION_RECORD_ID" +
                " ON APPLICATION_CONFIGURATION" +
                " (\"RECORD_ID\");");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ApplicationConfiguration entity) {
        // A prepared statement keeps its bindings between executions. Clearing first makes each
        // parameter skipped for a null field below read as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null identifier leaves parameter 1 unbound, so an insert gets a fresh id from
        // AUTOINCREMENT; a non-null one writes that exact key.
        Long id = entity.getIdentifier();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because getId returns a primitive for the NOT NULL RECORD_ID
        // column. The three-argument readEntity restores this column through setId.
        stmt.bindLong(2, entity.getId());
 
        java.util.Date modificationDate = entity.getModificationDate();
        if (modificationDate != null) {
            // Example: a Date whose getTime() is 1500 is stored as 1500, and readEntity rebuilds
            // it with new Date(1500).
            stmt.bindLong(3, modificationDate.getTime());
        }
 
        // DELETED_LOGICAL is filled from isUpdateable() and read back through setDeleted in the
        // three-argument readEntity, so those two members must stay paired.
        Boolean deletedLogical = entity.isUpdateable();
        if (deletedLogical != null) {
            // true is stored as 1 and false as 0. On reading, any nonzero value becomes true, so a
            // stored 5 also reads as true.
            stmt.bindLong(4, deletedLogical ? 1l: 0l);
        }
 
        String flurryKey = entity.getFlurryKey();
        if (flurryKey != null) {
            stmt.bindString(5, flurryKey);
        }
 
        String gaKey = entity.getGaKey();
        if (gaKey != null) {
            stmt.bindString(6, gaKey);
        }
 
        String guestUsername = entity.getGuestUsername();
        if (guestUsername != null) {
            stmt.bindString(7, guestUsername);
        }
 
        String guestPassword = entity.getGuestPassword();
        if (guestPassword != null) {
            stmt.bindString(8, guestPassword);
        }
 
        String loginActionButtonType = entity.getLoginActionButtonType();
        if (loginActionButtonType != null) {
            stmt.bindString(9, loginActionButtonType);
        }
 
        String loginActionButtonUrl = entity.getLoginActionButtonUrl();
        if (loginActionButtonUrl != null) {
            stmt.bindString(10, loginActionButtonUrl);
        }
 
        Boolean tourAtFirstLaunch = entity.getTourAtFirstLaunch();
        if (tourAtFirstLaunch != null) {
            stmt.bindLong(11, tourAtFirstLaunch ? 1l: 0l);
        }
 
        String resourcesZipPath = entity.getResourcesZipPath();
        if (resourcesZipPath != null) {
            stmt.bindString(12, resourcesZipPath);
        }
 
        String httpReferer = entity.getHttpReferer();
        if (httpReferer != null) {
            stmt.bindString(13, httpReferer);
        }
 
        String shareEmailBody = entity.getShareEmailBody();
        if (shareEmailBody != null) {
            stmt.bindString(14, shareEmailBody);
        }
 
        String appStoreApplicationUrl = entity.getAppStoreApplicationUrl();
        if (appStoreApplicationUrl != null) {
            stmt.bindString(15, appStoreApplicationUrl);
        }
 
        Boolean isWhitelabeled = entity.getWhitelabeled();
        if (isWhitelabeled != null) {
            stmt.bindLong(16, isWhitelabeled ? 1l: 0l);
        }
 
        String feedbackCustomEmail = entity.getFeedbackCustomEmail();
        if (feedbackCustomEmail != null) {
            stmt.bindString(17, feedbackCustomEmail);
        }
 
        Boolean feedbackEnabled = entity.getFeedbackEnabled();
        if (feedbackEnabled != null) {
            stmt.bindLong(18, feedbackEnabled ? 1l: 0l);
        }
 
        Boolean coverflowEnabled = entity.getCoverflowEnabled();
        if (coverflowEnabled != null) {
            stmt.bindLong(19, coverflowEnabled ? 1l: 0l);
        }
 
        String createAccountUrl = entity.getCreateAccountUrl();
        if (createAccountUrl != null) {
            stmt.bindString(20, createAccountUrl);
        }
 
        String infoXml = entity.getInfoXml();
        if (infoXml != null) {
            stmt.bindString(21, infoXml);
        }
 
        String libraryBannerScript = entity.getLibraryBannerScript();
        if (libraryBannerScript != null) {
            stmt.bindString(22, libraryBannerScript);
        }
 
        String loginServiceUrl = entity.getLoginServiceUrl();
        if (loginServiceUrl != null) {
            stmt.bindString(23, loginServiceUrl);
        }
 
        String magazinePopoutBannerScript = entity.getMagazinePopoutBannerScript();
        if (magazinePopoutBannerScript != null) {
            stmt.bindString(24, magazinePopoutBannerScript);
        }
 
        Boolean subscriptionIntervalsEnabled = entity.getSubscriptionIntervalsEnabled();
        if (subscriptionIntervalsEnabled != null) {
            stmt.bindLong(25, subscriptionIntervalsEnabled ? 1l: 0l);
        }
 
        Long pianoServiceId = entity.getPianoServiceId();
        if (pianoServiceId != null) {
            // Unlike RECORD_ID, this Long is optional, and the column stays NULL when it is unset.
            stmt.bindLong(26, pianoServiceId);
        }
 
        String loginTitle = entity.getLoginTitle();
        if (loginTitle != null) {
            // Parameter 27 is the last placeholder, matching LOGIN_TITLE as the last of the 27
            // columns.
            stmt.bindString(27, loginTitle);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is the _id column of this entity's block of columns. A NULL id yields a null
        // key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ApplicationConfiguration readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow property ordinal order. offset shifts every column, so
        // the entity's columns can start partway into a wider cursor row. Example: with offset 3,
        // recordId is read from cursor column 4.
        ApplicationConfiguration entity = new ApplicationConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // modificationDate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deletedLogical
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // flurryKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gaKey
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // guestUsername
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // guestPassword
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // loginActionButtonType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // loginActionButtonUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // tourAtFirstLaunch
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // resourcesZipPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // httpReferer
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shareEmailBody
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // appStoreApplicationUrl
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isWhitelabeled
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // feedbackCustomEmail
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // feedbackEnabled
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // coverflowEnabled
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // createAccountUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // infoXml
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // libraryBannerScript
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // loginServiceUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // magazinePopoutBannerScript
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // subscriptionIntervalsEnabled
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // pianoServiceId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // loginTitle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplicationConfiguration entity, int offset) {
        // Refills an existing instance in place rather than creating a new one. Every field is
        // overwritten, and a NULL column sets the field to null.
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setModificationDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        // DELETED_LOGICAL comes back through setDeleted, the counterpart of the isUpdateable call
        // used when binding.
        entity.setDeleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setFlurryKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGaKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGuestUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGuestPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLoginActionButtonType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLoginActionButtonUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTourAtFirstLaunch(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setResourcesZipPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHttpReferer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShareEmailBody(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppStoreApplicationUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWhitelabeled(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setFeedbackCustomEmail(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFeedbackEnabled(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setCoverflowEnabled(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setCreateAccountUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInfoXml(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLibraryBannerScript(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLoginServiceUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMagazinePopoutBannerScript(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSubscriptionIntervalsEnabled(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setPianoServiceId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setLoginTitle(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ApplicationConfiguration entity, long rowId) {
        // Stores the SQLite row id on the entity. Because _id is the INTEGER PRIMARY KEY, the row
        // id and the key are the same value. Example: an insert that returns row id 42 leaves
        // getIdentifier() at 42.
        entity.setIdentifier(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ApplicationConfiguration entity) {
        // A null entity gives a null key instead of throwing. An entity that was never inserted
        // also gives null, through its unset identifier.
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true unconditionally, telling AbstractDao that entity objects may be changed in
        // place, as updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
