/*
 * Persisted title record that takes part in sync: applyJson copies the name after the base sync
 * step succeeds, and the DAO stores it, with attachSession giving it a session. getTitleDao
 * reaches the title DAO through the library's persistent store, for callers that hold no session.
 */
package com.brisanor.android.lcmn.models.database;

import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Title extends BasicSyncEntity {
    /**
     * Local row key, null before insert; recordId is the sync id that Subscription.applyJson uses
     * to find a title.
     */
    private Long id;
    private long recordId;
    private Date modificationDate;
    private Boolean deletedLogical;
    private String name;
    private transient DaoSession daoSession;
    /**
     * Transient so they are not serialized; null until attachSession runs with a session.
     */
    private transient TitleDao dao;

    public void attachSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.dao = daoSession != null ? daoSession.getTitleDao() : null;
    }

    public Title() {
    }

    public Title(Long id, long recordId, Date modificationDate, Boolean deletedLogical, String name) {
        this.id = id;
        this.recordId = recordId;
        this.modificationDate = modificationDate;
        this.deletedLogical = deletedLogical;
        this.name = name;
    }
    
    public static String getSyncCollectionIdentifier() {
        return "titles";
    }

    public Long getRowId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getRecordId() {
        return recordId;
    }

    @Override
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public Date getModificationDate() {
        return modificationDate;
    }

    @Override
    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public Boolean getDeletedLogical() {
        return deletedLogical;
    }

    @Override
    public void setDeletedLogical(Boolean deletedLogical) {
        this.deletedLogical = deletedLogical;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Boolean applyJson(JSONObject data,DaoSession session) throws JSONException {
        // If the base step returns false, the name keeps its old value and false is passed on.
        if(!super.applyJson(data, session)) {
            return false;
        }
        // getString throws JSONException when name is missing, and the exception reaches the
        // caller after the base fields were already applied.
        this.name = data.getString("name");
        return true;
    }

    ////////////  Convenience Methods //////////////

    public static TitleDao getTitleDao() {
        // Fetches the store from the manager on every call rather than holding a reference to it.
        LibraryPersistentStore store = LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class);
        return store.getDatabase().getTitleDao();
    }

}
