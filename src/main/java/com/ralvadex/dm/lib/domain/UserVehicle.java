package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * Класс описывает автомобиль пользователя.
 */
public class UserVehicle implements Serializable{
    /** constant of the object of the specified type and which is equal to null.*/
    public static final UserVehicle NULL = new UserVehicle();

    /** Тип доступа пользователя к автомобилю. */
    public static enum AccessType {
        /** Полный доступ */
        @SerializedName("1")MASTER,
        /** Безопасный режим */
        @SerializedName("2")GUEST,
    }

    /**
     * Keep this value fixed while the serialized form stays compatible, or previously serialized
     * vehicles will fail to deserialize.
     */
    private static final long serialVersionUID = -2398732192838034907L;
    /** The identifier of the car */
    @SerializedName("id") private String id;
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
    @SerializedName("strongModification") private Modification strongModification;
    /** Vin Code*/
    @SerializedName("vin") private String vin;
    /** Images of auto*/
    @SerializedName("image") private ImageInfo thumbnail;
    /** Модель автомобиля */
    @SerializedName("model") private CarModel model;
    /** Тип двигателя */
    @SerializedName("engineType") private EngineType engineType;
    /** Тип коробки передач */
    @SerializedName("transmissionType") private TransmissionType transmissionType;
    /** True, если VIN прошел модерацию, false и null - нет*/
    @SerializedName("vinModerationStatus") private Boolean vinModerationStatus;
    /** True, если пробег требуется обновить*/
    @SerializedName("needUpdateMileage") private boolean needUpdateMileage;
    /** The date of the last update mileage*/
    @SerializedName("lastOdometerUpdateDate") private Date lastMileageUpdate;
    /**
     * Any non-null value, including an empty string, makes isVehicleWithTelematics return true.
     */
    @SerializedName("deviceNumber") private String deviceNumber;
    /**
     * Gson maps the JSON values "1" and "2" to MASTER and GUEST through the enum's SerializedName
     * annotations.
     */
    @SerializedName("accessType") private AccessType accessType;

    /** Auto image file, not serialized. */
    private transient File carImg;

    /**
     * Compares identity with the shared NULL sentinel, so a fresh empty vehicle is not considered
     * null even when all its fields are unset.
     */
    public boolean isNull(){
        return this == UserVehicle.NULL;
    }

    public boolean isNotNull(){
        return this != UserVehicle.NULL;
    }

    /** Проверка VIN на модерацию*/
    public boolean isVinModerated(){
        // A null status counts as not moderated, and the null check prevents an unboxing
        // NullPointerException.
        return getVinModerationStatus() != null && getVinModerationStatus();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getMileage() {
        return mileage;
    }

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

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getCtcNumber() {
        return ctcNumber;
    }

    public void setCtcNumber(String ctcNumber) {
        this.ctcNumber = ctcNumber;
    }

    public Date getStartupDate() {
        return startupDate;
    }

    public void setStartupDate(Date startupDate) {
        this.startupDate = startupDate;
    }

    public Date getLastDealerVisitDate() {
        return lastDealerVisitDate;
    }

    public void setLastDealerVisitDate(Date lastDealerVisitDate) {
        this.lastDealerVisitDate = lastDealerVisitDate;
    }

    public Modification getStrongModification() {
        return strongModification;
    }

    public void setStrongModification(Modification strongModification) {
        this.strongModification = strongModification;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public ImageInfo getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageInfo thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** Get car model. */
    public CarModel getModel() {
        return model;
    }

    /** Set car model. */
    public void setModel(CarModel model) {
        this.model = model;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    public void setEngineType(EngineType engineType) {
        this.engineType = engineType;
    }

    public TransmissionType getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(TransmissionType transmissionType) {
        this.transmissionType = transmissionType;
    }

    public Boolean getVinModerationStatus() {
        return vinModerationStatus;
    }

    public void setVinModerationStatus(Boolean vinModerationStatus) {
        this.vinModerationStatus = vinModerationStatus;
    }

    public boolean isNeedUpdateMileage() {
        return needUpdateMileage;
    }

    public void setNeedUpdateMileage(boolean needUpdateMileage) {
        this.needUpdateMileage = needUpdateMileage;
    }

    public Date getLastMileageUpdate() {
        return lastMileageUpdate;
    }

    public void setLastMileageUpdate(Date lastMileageUpdate) {
        this.lastMileageUpdate = lastMileageUpdate;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * Telematics is judged only by the presence of a device number, not by its content.
     */
    public boolean isVehicleWithTelematics(){
        return deviceNumber == null ? false : true;
    }

    /** Get user access type to car. */
    public AccessType getAccessType() {
        return accessType;
    }

    /** Set user access type to car. */
    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    public File getCarImg() {
        return carImg;
    }

    public void setCarImg(File carImg) {
        this.carImg = carImg;
    }

    /**
     * Get a copy of the vehicle.
     * @return  new vehicle with the serialized data of this one.
     */
    public UserVehicle getDeepCopy() {
        // Only references are copied, so the Date, model, image and type objects stay shared with
        // this vehicle, and changing one of them shows through both.
        UserVehicle userVehicle = new UserVehicle();
        userVehicle.setId(getId());
        userVehicle.setMileage(getMileage());
        userVehicle.setYear(getYear());
        userVehicle.setRegNumber(getRegNumber());
        userVehicle.setCtcNumber(getCtcNumber());
        userVehicle.setStartupDate(getStartupDate());
        userVehicle.setLastDealerVisitDate(getLastDealerVisitDate());
        userVehicle.setVin(getVin());
        userVehicle.setStrongModification(getStrongModification());
        // The transient car image file is not copied, so the copy leaves it null.
        userVehicle.setThumbnail(getThumbnail());
        userVehicle.setModel(getModel());
        userVehicle.setId(getId());
        userVehicle.setEngineType(getEngineType());
        userVehicle.setTransmissionType(getTransmissionType());
        userVehicle.setVinModerationStatus(getVinModerationStatus());
        userVehicle.setNeedUpdateMileage(isNeedUpdateMileage());
        userVehicle.setLastMileageUpdate(getLastMileageUpdate());
        userVehicle.setDeviceNumber(getDeviceNumber());
        userVehicle.setAccessType(getAccessType());
        return userVehicle;
    }

     /**
     * Get short data of the vehicle.
     *
     * @return  short vehicle data with ids instead of nested objects.
     */
    public UserVehicleShort getVehicleShort() {
        UserVehicleShort userVehicleShort = new UserVehicleShort();
        userVehicleShort.setMileage(getMileage());
        userVehicleShort.setYear(getYear());
        userVehicleShort.setRegNumber(getRegNumber());
        userVehicleShort.setCtcNumber(getCtcNumber());
        userVehicleShort.setStartupDate(getStartupDate());
        userVehicleShort.setLastDealerVisitDate(getLastDealerVisitDate());
        userVehicleShort.setVin(getVin());
        // Each nested object is reduced to its id, and a missing object gives a null id rather
        // than an exception.
        userVehicleShort.setImage(getThumbnail() != null ? getThumbnail().Id : null);
        userVehicleShort.setModelId(getModel() != null ? getModel().getId() : null);
        userVehicleShort.setEngineTypeId(getEngineType() != null ? getEngineType().getId() : null);
        userVehicleShort.setTransmissionTypeId(getTransmissionType() != null ? getTransmissionType().getId() : null);
        userVehicleShort.setStrongModificationId(getStrongModification() != null ? getStrongModification().id : null);
        return userVehicleShort;
    }

    /**
     * Return the full name of the vehicle.
     *
     * @return brand and model name, or empty string without a model.
     */
    public String getVehicleName(){
        // An empty string rather than null lets callers use the name directly in text.
        if (getModel() == null){
            return "";
        } else {
            final StringBuilder result = new StringBuilder();
            if (getModel().getBrand() != null) {
                // The brand name and a space are prepended only when a brand exists, for example
                // brand "X" with model "Y" gives "X Y".
                result.append(getModel().getBrand().getName()).append(" ");
            }
            // Without a brand only the model name is returned, with no leading space.
            return result.append(getModel().getName()).toString();
        }
    }
}
