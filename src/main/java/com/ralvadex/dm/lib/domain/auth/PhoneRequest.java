/*
 * Gson writes the fields as "phone" and "vin", and neither has a setter, so both are fixed once
 * the object is built. The one-argument constructor leaves vin null.
 */
package com.ralvadex.dm.lib.domain.auth;

import com.google.gson.annotations.SerializedName;

/**
 * The body that sends a phone number, and the VIN of a car where the server asks for it.
 */
public class PhoneRequest {

    @SerializedName("phone")
    private String phone;

    @SerializedName("vin")
    private String vin;

    public PhoneRequest(String phone) {
        this.phone = phone;
    }

    public PhoneRequest(String phone, String vin) {
        this.phone = phone;
        this.vin = vin;
    }
}
