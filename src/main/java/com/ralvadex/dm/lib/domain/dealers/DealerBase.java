/*
 * Gson fills id and name. Equality and hash depend on the id alone, so dealers can be searched for
 * or deduplicated by id whatever else about them differs.
 */
package com.ralvadex.dm.lib.domain.dealers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What every kind of dealer has: its id and name; two are equal when their ids are.
 */
public class DealerBase implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DealerBase)) return false;
        // The instanceof test lets an instance of any subclass equal another DealerBase with the
        // same id. A null id equals only the same object, and hashCode gives 0 for it.
        return id != null && id.equals(((DealerBase) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
