/*
 * Gson-mapped record of one accessory request. It ties accessoryId to a dealer by id and name, and
 * carries its RequestState and creation Date.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class StockAccessoryRequest implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("accessoryId")
    public String accessoryId;

    @SerializedName("status")
    public RequestState status;

    @SerializedName("dealerName")
    public String dealerName;

    @SerializedName("dealerId")
    public String dealerId;

    @SerializedName("created")
    public Date created;
}
