/*
 * Builds a POST request to "Sync" that carries the last sync time and attaches a JSON serializer,
 * so the parsed reply can later be read back as a JSONObject.
 */
package com.brisanor.android.cmn.network;

import com.brisanor.android.cmn.interfaces.IJSONNetworkRequest;
import com.brisanor.android.cmn.network.serializer.JSONResponseSerializer;

import java.util.Date;

import org.json.JSONObject;

/**
 * Asks the content server for the catalogue changes made after the given date, sent in epoch
 * seconds as "last_sync_date". The answer is JSON.
 */
public class SyncNetworkRequest extends BaseCoverpageNetworkRequest implements IJSONNetworkRequest {
    public SyncNetworkRequest(Date lastSync) {
        super(NetworkRequestMethod.POST, "Sync");
        // Integer division truncates the milliseconds, so 1500 ms becomes "1"; a null lastSync
        // throws here.
        setRequestParameter("last_sync_date", Long.toString(lastSync.getTime() / 1000));
        setResponseSerializer(new JSONResponseSerializer());
    }

    @Override
    public JSONObject getJSONResponse() {
        return (JSONObject) getResponseSerializer().getSerializedResponse();
    }
}
