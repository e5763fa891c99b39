/*
 * Gson-mapped description of one car in stock: naming, specs, price, images, availability and the
 * dealers that hold it. Numeric fields start at -1 and keep that value when the JSON leaves them
 * out.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class StockItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("modelName")
    public String modelName;

    @SerializedName("modifName")
    public String modifName;

    @SerializedName("complectName")
    public String complectName;

    @SerializedName("color")
    public String color;

    @SerializedName("description")
    public String description;

    /**
     * A default of -1 marks a year that is absent rather than 0. Mileage, price and engineForce
     * follow the same rule, so code reading them should test for -1 before using the value.
     */
    @SerializedName("prodYear")
    public int prodYear = -1;

    @SerializedName("mileage")
    public int mileage = -1;

    @SerializedName("price")
    public int price = -1;

    @SerializedName("currencySymbol")
    public String currencySymbol;

    @SerializedName("images")
    public List<ImageInfo> images;

    @SerializedName("availabilityDescription")
    public String availabilityDescription;

    @SerializedName("brandName")
    public String brandName;

    @SerializedName("bodyType")
    public String bodyType;

    @SerializedName("transmissionType")
    public String transmissionType;

    @SerializedName("driveType")
    public String driveType;

    @SerializedName("engineType")
    public String engineType;

    @SerializedName("engineForce")
    public int engineForce = -1;

    @SerializedName("updated")
    public Date updated;

    /**
     * A boxed Boolean, so a missing flag stays null and is distinct from false.
     */
    @SerializedName("availability")
    public Boolean availability;

    @SerializedName("testDriveCarId")
    public String testDriveCarId;

    @SerializedName("vin")
    public String vin;

    /**
     * Each dealer carries its own phone list, as defined in StockDealer.
     */
    @SerializedName("dealers")
    public List<StockDealer> dealers;
}
