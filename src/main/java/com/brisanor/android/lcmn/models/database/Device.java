/*
 * Holds a synced device record with a row id, a record id, a modification date, a logical-deletion
 * flag and a sandbox flag. It overrides BasicSyncEntity's accessors with its own fields. applyJson
 * updates only sandbox from a JSON object, and getAndroidId reads the platform's Settings.Secure
 * ANDROID_ID through the application context held by ApplicationManager.
 */
package com.brisanor.android.lcmn.models.database;

import android.provider.Settings;

import com.brisanor.android.cmn.managers.ApplicationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class stores two ids: id is reached through getRowId and setId(Long), and recordId through
 * the overridden getId and setId(long).
 */
public class Device extends BasicSyncEntity {
    
    private Long     id;
    private long     recordId;
    private java.util.Date   modificationDate;
    /**
     * Read through isUpdateable and written through setDeleted, so neither accessor's name matches
     * this field.
     */
    private Boolean  deletedLogical;    
    private Boolean  sandbox;

    public Device() {
    }

    public Device(Long id, long recordId,
                  java.util.Date modificationDate, Boolean deletedLogical,
                  Boolean sandbox) {
        this.id = id;
        this.recordId = recordId;
        this.modificationDate = modificationDate;
        this.deletedLogical = deletedLogical;
        this.sandbox = sandbox;
    }

    /* GETTERS AND SETTERS */
    
    public Long getRowId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return recordId;
    }

    @Override
    public void setId(long id) {
        recordId = id;
    }

    @Override
    public java.util.Date getModificationDate() {
        return modificationDate;
    }

    @Override
    public void setModificationDate(java.util.Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public Boolean isUpdateable() {
        return deletedLogical;
    }

    @Override
    public void setDeleted(Boolean deletedLogical) {
        this.deletedLogical = deletedLogical;
    }

    public Boolean getSandbox() {
        return sandbox;
    }

    public void setSandbox(Boolean sandbox) {
        this.sandbox = sandbox;
    }

    public static String getAndroidId() {
        // ApplicationManager's instance must already hold an application context when this is
        // called.
        return Settings.Secure.getString(ApplicationManager.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public Boolean applyJson(JSONObject jsonObject, DaoSession mainDaoSession) throws JSONException {
        // getBoolean throws JSONException when sandbox is missing or is neither a boolean nor the
        // string true or false. The other fields keep their values, and the method returns true
        // whenever it does not throw.
        sandbox = jsonObject.getBoolean("sandbox");
        return true;
    }
        
    public static String getSyncCollectionIdentifier()  {
        return null;
    }

    /**
     * A fixed key for this type, while getSyncCollectionIdentifier above returns null.
     */
    public static String getSyncElementIdentifier() {
        return "device";
    }
}
