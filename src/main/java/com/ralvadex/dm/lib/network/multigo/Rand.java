/*
 * Response carrying the rand string that is passed to getToken, plus an error code.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rand implements Serializable {
    @SerializedName("rand")
    public String rand;

    @SerializedName("err")
    public int err;
}
