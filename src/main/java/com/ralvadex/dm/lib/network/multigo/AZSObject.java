/*
 * Response that wraps one station object together with its error code.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AZSObject implements Serializable {
    @SerializedName("err")
    public int err;
    @SerializedName("obj")
    public AZS obj;
}
