/*
 * Adds the brand and the span of production years to CarModelBase. Gson fills them through the
 * empty constructor, while the three-argument constructor builds a model in code from an id, a
 * name and a brand and leaves both years at 0.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A car model of a brand.
 */
public class CarModel extends CarModelBase {

    @SerializedName("brand")
    private Brand brand;

    /** The years the model was made in; 0 when not known. */
    @SerializedName("fromYear")
    private int fromYear;

    @SerializedName("toYear")
    private int toYear;

    public CarModel() {
    }

    public CarModel(String id, String name, Brand brand) {
        this.id = id;
        this.name = name;
        this.brand = brand;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public int getFromYear() {
        return fromYear;
    }

    public int getToYear() {
        return toYear;
    }
}
