/*
 * Gson-mapped record read from capitalised JSON keys: an int type and utcDiff, references to a
 * dealer, department, vehicle, brand and model, several optional Integer amounts, free texts, a
 * brand list, two dates, and three nested value classes. Maintenance, StockCar and SpecialOffer
 * are non-static inner classes that hold only mapped fields.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class SpecialAbility {

    @SerializedName("UtcDiff")
    public int utcDiff;

    @SerializedName("Type")
    public int type;

    @SerializedName("Dealer")
    public DealerShort dealer;

    @SerializedName("Department")
    public OrderedDepartment department;

    @SerializedName("Time")
    public Date time;

    @SerializedName("Vehicle")
    public UserVehicle vehicle;

    @SerializedName("ProblemDescription")
    public String problemDescription;

    @SerializedName("Maintenance")
    public Maintenance maintenance;

    @SerializedName("IsUsedCar")
    public boolean isUsedCar;

    @SerializedName("Brand")
    public Brand brand;

    @SerializedName("Model")
    public CarModel model;

    /**
     * Boxed Integers here and below stay null when their key is absent, so callers can tell a
     * missing value from 0; the primitive int and boolean fields read 0 and false instead.
     */
    @SerializedName("CreditPeriod")
    public Integer creditPeriod;

    @SerializedName("FirstInstallment")
    public Integer firstInstallment;

    @SerializedName("InsuranceName")
    public String insuranceName;

    @SerializedName("InsuranceType")
    public Integer insuranceType;

    @SerializedName("PriceFrom")
    public Integer priceFrom;

    @SerializedName("Vin")
    public String vin;

    @SerializedName("AutoPartsDescription")
    public String autoPartsDescription;

    /**
     * The JSON key "ImageInfo" is read into a plain String, so its value must be a JSON string,
     * not an object like the ImageInfo type used by StockCar.thumbnail.
     */
    @SerializedName("ImageInfo")
    public String stockImageUrl;

    @SerializedName("StockCar")
    public StockCar stockCar;

    @SerializedName("SpecialOffer")
    public SpecialOffer specialOffer;

    @SerializedName("TestDriveCar")
    public TestDriveCar testDriveCar;

    @SerializedName("Brands")
    public List<Brand> brands;

    @SerializedName("EndTime")
    public Date endTime;



    public class Maintenance {

        @SerializedName("Id")
        public String id;

        @SerializedName("Name")
        public String name;
    }

    public class StockCar {

        @SerializedName("CarId")
        public String id;

        @SerializedName("Name")
        public String name;

        @SerializedName("Thumbnail")
        public ImageInfo thumbnail;
    }

    public class SpecialOffer {
        @SerializedName("Id")
        public String id;
        @SerializedName("Title")
        public String title;
        @SerializedName("Description")
        public String description;
        @SerializedName("ImageUrl")
        public String imageUrl;
    }
}
