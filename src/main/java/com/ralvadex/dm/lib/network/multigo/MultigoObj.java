/*
 * Response wrapping one FullAZS with its error code, as returned by getAZS.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultigoObj implements Serializable {
    @SerializedName("err")
    public int err;

    @SerializedName("obj")
    public FullAZS obj;
}
