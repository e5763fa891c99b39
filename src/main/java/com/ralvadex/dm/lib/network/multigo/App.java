/*
 * Application info from the token response, holding its version.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class App implements Serializable {
    @SerializedName("ver")
    public Version ver;
}
