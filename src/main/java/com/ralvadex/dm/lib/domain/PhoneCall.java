/*
 * Gson-mapped record of one call, with its id, the number, when it happened and the dealer's name
 * and address. Time becomes a Date in whatever format the Gson instance parses dates.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PhoneCall {
    @SerializedName("Id")
    public String id;
    @SerializedName("Phone")
    public String phone;
    @SerializedName("Time")
    public Date time;
    @SerializedName("DealerName")
    public String dealerName;
    @SerializedName("DealerAddress")
    public String dealerAddress;
}
