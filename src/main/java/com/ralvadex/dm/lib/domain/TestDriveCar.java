/*
 * Gson fills the public id, name and thumbnail and the private brand, which only its getter
 * exposes. Serializable lets the car travel in a Bundle or Intent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A car that a dealer offers for test drives.
 */
public class TestDriveCar implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("thumbnail")
    public ImageInfo thumbnail;

    @SerializedName("brand")
    private Brand brand;

    public Brand getBrand() {
        return brand;
    }
}
