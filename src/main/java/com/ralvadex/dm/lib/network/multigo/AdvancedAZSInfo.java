/*
 * Extends SimpleAZSInfo's fuel data with integer code lists read from the fuel_cards, bank_cards
 * and services keys.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvancedAZSInfo extends SimpleAZSInfo {
    @SerializedName("fuel_cards")
    public List<Integer> fuel_cards;
    @SerializedName("bank_cards")
    public List<Integer> bank_cards;
    @SerializedName("services")
    public List<Integer> services;
}
