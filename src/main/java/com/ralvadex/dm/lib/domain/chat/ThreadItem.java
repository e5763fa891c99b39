/*
 * Gson-mapped summary of one dealer thread: an item count, the dealer id and the last update time,
 * read from lower-camel JSON keys.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ThreadItem {

    @SerializedName("itemsCount")
    public int itemsCount;

    @SerializedName("dealerId")
    public String dealerId;

    @SerializedName("lastUpdateTime")
    public Date lastUpdateTime;

}
