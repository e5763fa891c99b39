/*
 * Serializable accessory category with id, display name and image, mapped by Gson from lower-case
 * JSON keys.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessoryCategory implements Serializable
{
	@SerializedName("id")
	public String id;

	@SerializedName("name")
	public String name;

	@SerializedName("image")
	public ImageInfo image;
}
