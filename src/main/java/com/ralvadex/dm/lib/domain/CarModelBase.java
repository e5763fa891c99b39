/*
 * Gson maps id, name and image from JSON onto the public fields, which the getters and setters
 * also expose. Serializable lets a model travel inside a Bundle or Intent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A car model: its id and name.
 */
public class CarModelBase implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public ImageInfo image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageInfo getImage() {
        return image;
    }
}
