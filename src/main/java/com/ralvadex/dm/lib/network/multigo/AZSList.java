/*
 * Response carrying an error code and a list of stations, as returned by getAZSLIst.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AZSList implements Serializable {
    @SerializedName("err")
    public int err;
    @SerializedName("list")
    public List<AZS> list;
}
