/*
 * Serializable pairing, mapped by Gson, of one dealer id with a list of brand ids.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CreditBrandsItem implements Serializable
{
	@SerializedName("DealerId")
	public String dealerId;

	@SerializedName("Brands")
	public List<String> brandIds;
}
