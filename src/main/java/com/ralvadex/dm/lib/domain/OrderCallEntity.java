/*
 * Serializable call request with creation date, status, dealer, car, department, accessory and
 * employee references, display names, messages and status history.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrderCallEntity implements Serializable {

	@SerializedName("id") 
	public String id;

	@SerializedName("created")
	public Date date;

	@SerializedName("status")
	public RequestState status;

	@SerializedName("dealerId")     
	public String dealerId;

	@SerializedName("carId")       
	public String carId;

	@SerializedName("departmentId") 
	public String departmentId;
	
	
	@SerializedName("employeeIds")  
	public List<String> employeeIds;
		
	/**
	 * Boxed Boolean, so it stays null rather than false when the JSON omits FromCarCatalog.
	 */
	@SerializedName("FromCarCatalog")
	public Boolean fromCarCatalog;
	
	@SerializedName("employees")    
	public List<OrderedEmployee> employees;
	
	@SerializedName("dealerName")
	public String dealerName;

	@SerializedName("departmentName")
	public String departmentName;

    @SerializedName("accessoryId")
    public String accessoryId;

	@SerializedName("message")
	public String message;

	@SerializedName("userMessage")
	public String userMessage;


	/**
	 * Unannotated, so Gson reads it from the key statusHistory.
	 */
	public List<RequestHistoryItem> statusHistory;
	
	/**
	 * Non-static inner class holding an employee id and full name; each instance carries a
	 * reference to an enclosing OrderCallEntity.
	 */
	public class OrderedEmployee implements Serializable {
		@SerializedName("id")
		public String id;
		
		@SerializedName("fullName")
		public String fullName;
	}
}
