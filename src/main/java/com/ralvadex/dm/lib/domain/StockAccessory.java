/*
 * Extends the base stock accessory with a description, a list of StockDealer entries, an
 * availability flag and a url. The Boolean flag stays null when the JSON omits it.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockAccessory extends StockAccessoryBase {
    @SerializedName("description")
    public String description;

    @SerializedName("dealers")
    public List<StockDealer> dealers;

    @SerializedName("availability")
    public Boolean availability;

    @SerializedName("url")
    public String url;
}
