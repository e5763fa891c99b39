/*
 * Gson-mapped summary of one service item: id, name, mileage range, a number string and a month
 * count. monthCount stays at -1 when the key is absent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceListInfo implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("mileageStart")
    public int mileageStart;
    @SerializedName("mileageEnd")
    public int mileageEnd;
    @SerializedName("number")
    public String  number;
    @SerializedName("monthCount")
    public int monthCount = -1;
}
