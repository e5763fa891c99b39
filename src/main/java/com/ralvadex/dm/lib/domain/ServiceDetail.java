/*
 * Extends a service list entry with costs and a description. Each cost starts at -1 and keeps that
 * value when the JSON has none, so -1 means missing while 0 is a real zero.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class ServiceDetail extends ServiceListInfo {

    @SerializedName("partsCost")
    public double partsCost = -1;
    @SerializedName("oilPrice")
    public double oilPrice = -1;
    @SerializedName("laborCost")
    public double laborCost = -1;
    @SerializedName("totalCost")
    public double totalCost = -1;
    @SerializedName("description")
    public String description;

}
