/*
 * Serializable auto parts request mapped by Gson, linking a dealer and a vehicle to part info
 * text, a status, a creation time and photos.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AutoPartsRequest implements Serializable
{
    @SerializedName("id")
    public String Id;

	@SerializedName("dealerId")
	public String DealerId;

	@SerializedName("dealerName")
	public String DealerName;

	@SerializedName("vehicleId")
	public String VehicleId;

	@SerializedName("partInfo")
	public String PartInfo;

    @SerializedName("status")
    public RequestState Status;

    @SerializedName("created")
    public Date Created;

    /**
     * Photos arrive twice, as full image records here and as plain strings in photoCollection,
     * each under its own JSON key.
     */
    @SerializedName("images")
    public List<ImageInfo> images;

    @SerializedName("photoCollection")
    public List<String> photoCollection;
}
