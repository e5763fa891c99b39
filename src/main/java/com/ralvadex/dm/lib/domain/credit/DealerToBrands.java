/*
 * Gson fills dealerId and the list of brand strings. getBrands returns that list itself, and the
 * list stays null when its key is absent.
 */
package com.ralvadex.dm.lib.domain.credit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The brands that a dealer gives credit for.
 */
public class DealerToBrands {

    @SerializedName("dealerId")
    private String dealerId;

    @SerializedName("brands")
    private List<String> brands;

    public String getDealerId() {
        return dealerId;
    }

    public List<String> getBrands() {
        return brands;
    }
}
