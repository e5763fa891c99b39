/*
 * Serializable wrapper for a single string id under the JSON key id, built empty or with an id and
 * changed through its setter.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdItem implements Serializable {

    @SerializedName("id")
    private String id;

    public IdItem(String id) {
        this.id = id;
    }

    public IdItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
