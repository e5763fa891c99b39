/*
 * Holds a provider's id and display name; NewsFilterDialog shows the name beside a checkbox and
 * returns the ids of the checked ones.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news provider that the feed can be filtered by.
 */
public class Provider implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public Provider(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
