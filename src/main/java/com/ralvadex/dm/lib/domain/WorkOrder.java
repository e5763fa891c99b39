/*
 * Gson-mapped work order from a car service, made of header fields plus two lists of rows, one for
 * parts and one for labor. Each row carries its cost, discount and total figures. The order-level
 * totals are read from JSON as given, since no code here computes them from the rows.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The class implements work orders performed in the car service.
 */
public class WorkOrder implements Serializable {

	/**
	 * One parts line; its discount appears both as a percentage and as a sum, each read
	 * separately.
	 */
	public static class AutoPartsRow implements Serializable {
		@SerializedName("Id") public String id;
		@SerializedName("PartsName") public String autoPartsName;
		@SerializedName("Cost") public Float cost;
		@SerializedName("Amount") public Float amount;
		@SerializedName("DiscountPercent") public Float discountPercent;
		@SerializedName("DiscountSum") public Float discountCost;
		@SerializedName("TotalSum") public Float totalCost;
		@SerializedName("Unit") public String unit;
	}

	/**
	 * One labor line; laborHours is kept alongside the cost, with the order total in
	 * totalLaborHours.
	 */
	public static class LaborRow implements Serializable {
		@SerializedName("Id") public String id;
		@SerializedName("LaborName") public String laborName;
		@SerializedName("Cost") public Float cost;
		@SerializedName("DiscountPercent") public Float discountPercent;
		@SerializedName("DiscountSum") public Float discountCost;
		@SerializedName("TotalSum") public Float totalCost;
		@SerializedName("LaborHours") public Float laborHours;
		@SerializedName("Unit") public String unit;
	}

	@SerializedName("Id") 				public String id;
	@SerializedName("VIN") 				public String vin;
	/**
	 * Filled from the JSON key "Odometer".
	 */
	@SerializedName("Odometer") 		public Integer mileage;
	@SerializedName("WorksStartingDate")public Date worksStartDate;
	@SerializedName("WorkType")			public String workType;
	@SerializedName("DealerName") 		public String dealerName;
	@SerializedName("LaborSumTotal") 	public Float totalLaborCost;
	@SerializedName("TotalLaborHours") 	public Float totalLaborHours;
	/**
	 * Gson leaves a list null when its key is absent from the JSON, so callers must handle null as
	 * well as empty.
	 */
	@SerializedName("PartsRows") public List<AutoPartsRow> autoPartsRows;
	@SerializedName("LaborRows") 		public List<LaborRow> laborRows;
	@SerializedName("PartsSumTotal") 		public Float totalAutoPartsCost;
}
