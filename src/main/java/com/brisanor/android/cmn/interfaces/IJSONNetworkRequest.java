/*
 * Extends the generic network request with access to its response, already parsed into a JSON
 * object.
 */
package com.brisanor.android.cmn.interfaces;

import com.brisanor.android.cmn.network.INetworkRequest;

import org.json.JSONObject;

/**
 * A network request whose response is a JSON object.
 */
public interface IJSONNetworkRequest extends INetworkRequest {
    JSONObject getJSONResponse();
}
