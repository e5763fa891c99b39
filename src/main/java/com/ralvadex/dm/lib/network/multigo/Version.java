/*
 * Version code and name of the app, nested inside App.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("name")
    public String name;


}
