/*
 * Gson payload naming a service-history entry to delete by id and integer requestType.
 */
package com.ralvadex.dm.lib.domain.network;

import com.google.gson.annotations.SerializedName;

public class ServiceHistoryToDelete {

    @SerializedName("id")
    public String id;

    @SerializedName("requestType")
    public int type;
}
