/*
 * Generic id and name pair, used for the service list returned by getServices.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdNamePair implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public int id;
}
