/*
 * User comment on a station, parsed from JSON; cdate is read with the facade's date pattern
 * yyyy-MM-dd'T'HH:mm:ss.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {

    @SerializedName("msg")
    public String msg;

    @SerializedName("cdate")
    public Date cdate;

    @SerializedName("uid")
    public int uid;

    @SerializedName("uname")
    public String uname;
    @SerializedName("_id")
    public String _id;
    @SerializedName("val")
    public float val;

    /**
     * Transient, so Gson skips it and it stays 0 until code sets it.
     */
    public transient int position;
}
