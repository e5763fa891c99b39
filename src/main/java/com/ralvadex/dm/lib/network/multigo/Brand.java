/*
 * Brand entry with a numeric code and a name; the nested BrandList holds a list of brands plus an
 * error code.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Brand implements Serializable {

    @SerializedName("code")
    public int code;
    @SerializedName("name")
    public String name;

    public static class BrandList implements Serializable {
        @SerializedName("list")
        public ArrayList<Brand> list;
        @SerializedName("err")
        public int err;
    }
}
