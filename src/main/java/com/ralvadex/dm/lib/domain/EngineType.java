/*
 * Gson fills id and name through the empty constructor, and the two-argument constructor builds a
 * type in code. Serializable lets it travel in a Bundle or Intent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A car's engine type, as the server lists them for a model.
 */
public class EngineType implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public EngineType() {
    }

    public EngineType(String id, String name) {
        this.id = id;
        this.name = name;
    }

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
}
