/*
 * Fuel data for a station: a list of fuel codes and a map from integer key to FuelPrice.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SimpleAZSInfo implements Serializable {
    @SerializedName("fuels")
    public List<Integer> fuels;

    @SerializedName("fuelx")
    public Map<Integer,FuelPrice> fuelx;
}
