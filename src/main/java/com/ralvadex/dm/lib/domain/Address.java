/*
 * Serializable address mapped by Gson from capitalised JSON keys, holding street, building, city
 * and coordinates.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable
{
	private static final long serialVersionUID = 1919495831619314416L;

	@SerializedName("Street")
	public String street;

	@SerializedName("Building")
	public String building;

	@SerializedName("City")
	public City city;

    /**
     * Latitude and Longitude are primitives, so a missing JSON value leaves 0.0 rather than null.
     */
    @SerializedName("Latitude")
    public double lat;

    @SerializedName("Longitude")
    public double lon;
}
