/*
 * Gson-mapped insurance request with dealer and brand ids and names, status, numeric type, images,
 * photo references and status history.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Сущность заявки на страхование
 */
public class InsuranceEntity implements Serializable {
	
	@SerializedName("id")             
	public String id;
		
	@SerializedName("dealerId")       
	public String dealerId;
		
	@SerializedName("dealerName")     
	public String dealerName;

    @SerializedName("brandId")
    public String brandId;

    @SerializedName("brandName")
    public String brandName;

	@SerializedName("status")         
	public RequestState state;

	@SerializedName("insuranceType")     
	public int insuranceType;

	/**
	 * Lacks a SerializedName, so Gson uses the field name insuranceTypeName as its key.
	 */
	public String insuranceTypeName;

	@SerializedName("images")         
	public List<ImageInfo> images;

    @SerializedName("photoCollection")
    public List<String> photoCollection;

	/**
	 * Also unannotated, so it is read from the key statusHistory.
	 */
	public List<RequestHistoryItem> statusHistory;
}
