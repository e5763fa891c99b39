/*
 * Generic response holding an error code and a list of items of type T.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MultigoList<T> implements Serializable {
    @SerializedName("err")
    public int err;

    @SerializedName("list")
    public List<T> list;

}
