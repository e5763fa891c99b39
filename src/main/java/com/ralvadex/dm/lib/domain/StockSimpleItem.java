/*
 * A plain id-and-name pair whose public fields Gson fills; Serializable lets it travel in a Bundle
 * or Intent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An item of a stock list: its id and name.
 */
public class StockSimpleItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
