/*
 * Serializable dealer location with id and coordinates; city has no @SerializedName, so Gson uses
 * the key "city".
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealerInfoAssist implements Serializable
{
	@SerializedName("id")
	public String dealerId;

	@SerializedName("latitude")
	public double latitude;

	@SerializedName("longitude")
	public double longitude;

    public String city;
}
