package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.user.UserBase;
import com.google.gson.annotations.SerializedName;

/**
 * Class description users of car. Contains information on the user, is "master" or "security mode" for the car.
 */
public class VehiclesUser extends UserBase {
    /**
     * Keep this value fixed while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 20162359367825689L;
    @SerializedName("phone") private String phone;
    /**
     * Uses the same MASTER or GUEST values as UserVehicle, which Gson reads from "1" and "2".
     */
    @SerializedName("accessType") private UserVehicle.AccessType accessType;

    @Override
    public String toString() {
        // The firstName label shows the value of getName.
        return "User{" +
                "id='" + getId() + '\'' +
                ", firstName='" + getName() + '\'' +
                ", phone='" + getPhone() + '\'' +
                ", photo=" + getPhoto() +
                ", accessType=" + getAccessType() +
                '}';
    }

    //region ============================================= Getters & Setters ===========================================

    /** Get the phone number of the user. */
    public String getPhone() {
        return phone;
    }

    /** Set the phone number of the user. */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int getItemType() {
        // This only delegates to the parent, so the item type is the same as UserBase.
        return super.getItemType();
    }

    /** Get user access type to car. */
    public UserVehicle.AccessType getAccessType() {
        return accessType;
    }

    /** Set user access type to car. */
    public void setAccessType(UserVehicle.AccessType accessType) {
        this.accessType = accessType;
    }

    //endregion

}
