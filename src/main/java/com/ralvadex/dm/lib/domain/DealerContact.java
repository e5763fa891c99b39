/*
 * Gson-mapped phone number tied to a dealer id and a dealer name.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class DealerContact 
{
	@SerializedName("phone")
	public String Phone;

	@SerializedName("dealerId")
	public String dealerId;

	@SerializedName("dealerName")
	public String dealerName;
}
