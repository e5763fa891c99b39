/*
 * Serializable car credit request mapped by Gson, with status, amount, months, dealer, brand,
 * model, credit type and status history.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarCreditEntity implements Serializable
{
	@SerializedName("id")
	public String id;

	@SerializedName("status")
	public RequestState state;

	@SerializedName("amount")
	public Integer money;

	@SerializedName("months")
	public Integer months;

    @SerializedName("dealerId")
    public String dealerId;

    @SerializedName("dealerName")
    public String dealerName;

	public String brandId;

	@SerializedName("brandName")
	public String brandName;

	@SerializedName("modelId")
	public String modelId;

	@SerializedName("modelName")
	public String modelName;

	/**
	 * Defaults to None, which stays when the JSON has no type key.
	 */
	@SerializedName("type")
	public CreditType creditType = CreditType.None;

	public List<RequestHistoryItem> statusHistory;
}
