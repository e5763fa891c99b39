/*
 * Base for synced records: applyJson copies an id, a modification date and a deleted flag from a
 * JSON element into the entity through overridable accessors. In this class most of those
 * accessors are empty stubs, so the result depends on what a subclass overrides. Only the deleted
 * field is stored here.
 */
package com.brisanor.android.lcmn.models.database;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicSyncEntity {
	
	private Boolean deleted;
	
	public BasicSyncEntity() { }
	
	public BasicSyncEntity( Boolean deleted ) {
		this.deleted = deleted;
	}

	/**
	 * Goes through getRecordId, so in this class it yields 0 until a subclass overrides that
	 * method.
	 */
	public long getId() {
		return getRecordId();
	}
	
	public void setId( long id ) {
		setRecordId( id );
	}

	public long getRecordId() {
		return 0;
	}

	public void setRecordId( long recordId ) { }

	public Boolean getDeletedLogical() {
		return null;
	}

	public void setDeletedLogical( Boolean deletedLogical ) { }

	public Date getModificationDate() {
		return null;
	}
	
	public void setModificationDate(Date modificationDate) {}
	
	public Boolean getDeleted() {
		return deleted;
	}

	/**
	 * Does nothing here, so applyJson leaves the stored flag alone unless a subclass overrides
	 * this; setDeletedFlag writes the field.
	 */
	public void setDeleted( Boolean deleted ) { }

	public void setDeletedFlag( Boolean deleted ) {
		this.deleted = deleted;
	}
	
	public Boolean isUpdateable() {
		return false;
	}
	
	public static String getSyncCollectionIdentifier() {
		return null;
	}

	public static String getSyncElementIdentifier() {
		return null;
	}

	public Boolean applyJson( JSONObject elementJson, DaoSession session ) throws JSONException {
		
		// getLong throws JSONException when "id" is absent, so nothing below runs for such an
		// element.
		setId( elementJson.getLong( "id" ) );
		
		setModificationDate( new Date() );
		if( elementJson.has( "modificationDate" ) ){
            // The JSON value is in seconds, and times 1000 gives the milliseconds Date expects;
            // for example, 1500000000 becomes 1500000000000.
            setModificationDate( new Date( elementJson.getLong( "modificationDate" )*1000 ) );
        }
		
		setDeleted( false );
		if( elementJson.has( "isDeleted" ) ) {
			setDeleted( elementJson.getBoolean( "isDeleted" ) );
		}    
	    // isUpdateable is false in this class, so the result here is true.
	    return !isUpdateable();
	}

}
