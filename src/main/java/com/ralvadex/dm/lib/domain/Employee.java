/*
 * Gson-mapped employee record with contact details, photo, owning dealer, sort priorities,
 * department type and rating, exposed through getters and a few setters. A shared NULL instance
 * stands for a missing employee, and isNULL tests for it by identity.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Employee implements Serializable {

	/**
	 * isNULL compares references, so only this exact instance counts; an Employee whose fields are
	 * all null is not NULL.
	 */
	public static Employee NULL = new Employee();
	
	public boolean isNULL() {
		return (this == NULL);
	}
	
	private static final long serialVersionUID = 2787890214898098359L;

	@SerializedName("id")
	public String id;

	@SerializedName("description")
	public String description;

	@SerializedName("dealer")
	public DealerBase dealerBase;

	@SerializedName("position")
	public String title;

	/**
	 * Gson fills phone from either the phone or the mobilePhone key; when both appear, the one
	 * processed last wins.
	 */
	@SerializedName(value="phone",alternate="mobilePhone")
	public String phone;

	@SerializedName("phoneAdd")
	public String phoneAdd;

	@SerializedName("email")
	public String email;

	@SerializedName("image")
	public ImageInfo photo;

	/**
	 * Accepts name or fullName from JSON; getFullName returns this field.
	 */
	@SerializedName(value = "name",alternate = "fullName")
	public String name;

	@SerializedName("sortPriority")
	public Integer SortPriority;

	/**
	 * Defaults to 0, so it stays non-null when the JSON omits it, unlike SortPriority, which then
	 * stays null.
	 */
	@SerializedName("postPriority")
	public Integer PostPriority = 0;

	@SerializedName("departmentType")
	public Department.DepartmentType departmentType;

	@SerializedName("rating")
	public Integer rating;

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneAdd() {
		return phoneAdd;
	}
	
	public String getEmail() {
		return email;
	}

	public ImageInfo getPhoto() {
		return photo;
	}
	
	public Integer getSortPriority() {
		return SortPriority;
	}
	
	public Department.DepartmentType getDepartmentType() {
		return departmentType;
	}
	
	public void setDepartmentType(Department.DepartmentType departmentType) {
		this.departmentType = departmentType;
	}
	
	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}



	public String getFullName() {
		return name;
	}

	public DealerBase getDealerBase() {
		return dealerBase;
	}

	public void setDealerBase(DealerBase dealerBase) {
		this.dealerBase = dealerBase;
	}
}
