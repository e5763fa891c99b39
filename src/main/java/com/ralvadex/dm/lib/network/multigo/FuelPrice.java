/*
 * Fuel price entry read from the short JSON keys d, v, c and u, plus three level constants ordered
 * from LOW 1 to HIGHT 3.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FuelPrice implements Serializable {
    @SerializedName("d")
    public long d;
    @SerializedName("v")
    public float v;
    @SerializedName("c")
    public int c;
    @SerializedName("u")
    public int u;

    public static int HIGHT = 3;
    public static int MEDIUM = 2;
    public static int LOW = 1;
}
