/*
 * Minimal Gson-mapped vehicle record whose id, name and VIN come from capitalised JSON keys.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vehicle implements Serializable {

    @SerializedName("Id")
    public String id;

    @SerializedName("Name")
    public String name;

    @SerializedName("VIN")
    public String vin;
}
