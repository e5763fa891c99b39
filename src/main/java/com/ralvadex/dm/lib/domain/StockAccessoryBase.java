/*
 * Gson-mapped data holder for one stock accessory. Each public field is filled from the JSON key
 * named in its annotation. Serializable lets instances travel as serialized objects.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StockAccessoryBase implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("vendor")
    public String vendor;

    @SerializedName("name")
    public String name;

    @SerializedName("modelId")
    public String modelId;

    /**
     * The JSON key modelName fills the field named model.
     */
    @SerializedName("modelName")
    public String model;

    @SerializedName("brandId")
    public String brandId;

    @SerializedName("brandName")
    public String brandName;

    @SerializedName("categoryId")
    public String categoryId;

    @SerializedName("categoryName")
    public String categoryName;

    /**
     * An int, so a missing price is read as 0.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("currencySymbol")
    public String currencySymbol;

    /**
     * The JSON key images fills imageUrls.
     */
    @SerializedName("images")
    public List<ImageInfo> imageUrls;
}
