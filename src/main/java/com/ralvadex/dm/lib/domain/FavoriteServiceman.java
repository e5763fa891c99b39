/*
 * Gson fills id, name and dealerId from JSON and writes them back under the same keys. Code can
 * also set id and dealerId, while name comes only from parsing.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's favourite serviceman at a dealer.
 */
public class FavoriteServiceman implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("dealerId")
    private String dealerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }
}
