/*
 * Serializable order record with id, vehicle id, name, number, status text, closed flag,
 * description and last change time, mapped from capitalised JSON keys, plus an Orders list
 * wrapper.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {

	@SerializedName("Id")
	public String id;
	
	@SerializedName("VehicleId")
	public String VehicleId;

	@SerializedName("Name")
	public String name;
	
	@SerializedName("Number")
	public String number;

	@SerializedName("Status")
	public String status;
	
	@SerializedName("IsClosed")
	public boolean isClosed;
	
	@SerializedName("Description")
	public String description;
	
	@SerializedName("LastChangeDateTime")
	public Date lastChangeDateTime;
	
	/**
	 * Wraps the given list by reference without copying it.
	 */
	public static class Orders {
		public List<Order> list; 
		public Orders(List<Order> list) {
			this.list = list;
		}		
	}
}
