/*
 * Serializable legal details of a dealer mapped by Gson, where every field reads from a JSON key
 * spelled exactly like the field, INN and BIK included.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealerLegal implements Serializable
{
	@SerializedName("LegalId")
	public String LegalId;

	@SerializedName("INN")
	public String INN;

	@SerializedName("Name")
	public String Name;

	@SerializedName("AccountNumber")
	public String AccountNumber;

	@SerializedName("BIK")
	public String BIK;

	@SerializedName("ApiKey")
	public String ApiKey;

	@SerializedName("Emails")
	public String Emails;
}
