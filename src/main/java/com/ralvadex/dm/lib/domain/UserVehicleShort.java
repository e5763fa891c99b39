/*
 * Flat, serializable copy of a user's vehicle in which each nested object is replaced by its
 * string id, and which UserVehicle.getVehicleShort fills field by field. Gson maps each field to
 * its JSON key, so a field name can differ from its key. The class has only getters and setters,
 * holds no logic of its own and keeps whatever values it is given, null included.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Auxiliary class holding short vehicle data.
 */
public class UserVehicleShort implements Serializable {
    /** Mileage, km. */
    @SerializedName("mileage") private Integer mileage;
    /** Автомобиль выпущен */
    @SerializedName("year") private Integer year;
    /** Регистрационный номер автомобиля. */
    @SerializedName("licenseNumber") private String regNumber;
    /** Номер свидетельства о регистрации транспортного средства. */
    @SerializedName("regCertNumber") private String ctcNumber;
    /** Автомобиль зарегистрирован */
    @SerializedName("dateSold") private Date startupDate;
    /** Дата последнего посещения дилера пользователем */
    @SerializedName("lastDealerVisitDate") private Date lastDealerVisitDate;
    /** Стапа модификация */
    @SerializedName("strongModificationId") private String strongModificationId;
    /** Vin Code*/
    @SerializedName("vin") private String vin;
    /** Идентификатор изображения автомобиля */
    @SerializedName("image") private String image;
    /** Модель автомобиля */
    @SerializedName("modelId") private String modelId;
    /** Тип двигателя */
    @SerializedName("engineTypeId") private String engineTypeId;
    /** Тип коробки передач */
    @SerializedName("transmissionTypeId") private String transmissionTypeId;

    //region ========================================= Getters & Setters =======================================

    public Integer getMileage() {
        return mileage;
    }

    /**
     * The value is in km and may be null; getVehicleShort passes the full vehicle's mileage
     * through unchanged.
     */
    public void setMileage(Integer mileage) {
        this.mileage = mileage;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getRegNumber() {
        return regNumber;
    }

    /**
     * Stored under the JSON key "licenseNumber", not under the field's own name.
     */
    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getCtcNumber() {
        return ctcNumber;
    }

    /**
     * Stored under the JSON key "regCertNumber".
     */
    public void setCtcNumber(String ctcNumber) {
        this.ctcNumber = ctcNumber;
    }

    public Date getStartupDate() {
        return startupDate;
    }

    /**
     * Serialized as "dateSold". The setter keeps the given Date reference, so a copy made by
     * getVehicleShort shares the same Date object with its source vehicle.
     */
    public void setStartupDate(Date startupDate) {
        this.startupDate = startupDate;
    }

    public Date getLastDealerVisitDate() {
        return lastDealerVisitDate;
    }

    public void setLastDealerVisitDate(Date lastDealerVisitDate) {
        this.lastDealerVisitDate = lastDealerVisitDate;
    }

    /**
     * The id of the car's strong modification, which UserVehicle.getVehicleShort sets.
     */
    public String getStrongModificationId() {
        return strongModificationId;
    }

    public void setStrongModificationId(String strongModificationId) {
        this.strongModificationId = strongModificationId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * The model's id, or null when getVehicleShort found no model on the vehicle.
     */
    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * The engine type's id, or null when the full vehicle had no engine type.
     */
    public String getEngineTypeId() {
        return engineTypeId;
    }

    public void setEngineTypeId(String engineTypeId) {
        this.engineTypeId = engineTypeId;
    }

    /**
     * The transmission type's id, or null when the full vehicle had no transmission type.
     */
    public String getTransmissionTypeId() {
        return transmissionTypeId;
    }

    public void setTransmissionTypeId(String transmissionTypeId) {
        this.transmissionTypeId = transmissionTypeId;
    }

    /**
     * Holds an image id taken from the full vehicle's thumbnail, or null without a thumbnail,
     * rather than image data.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    //endregion
}
