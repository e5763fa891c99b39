/*
 * Groups one ServiceSetting per request kind, each read from its own capitalized JSON key;
 * ServerConfig holds it as requestsSettings. Any kind missing from the JSON stays null, so callers
 * must check for null before reading countPhoto.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceSettings implements Serializable {
    @SerializedName("Call")
    public ServiceSetting callSetting;

    @SerializedName("Insurance")
    public ServiceSetting insuranceSetting;

    /**
     * This key equals PlanServiceRequest.NAME.
     */
    @SerializedName("ServiceMaintenance")
    public ServiceSetting serviceMaintenanceSetting;

    @SerializedName("Credit")
    public ServiceSetting credit;

    @SerializedName("Accessory")
    public ServiceSetting accessory;

    @SerializedName("Services")
    public ServiceSetting services;

    @SerializedName("Feedback")
    public ServiceSetting feedback;

    @SerializedName("AutoParts")
    public ServiceSetting autoParts;

    @SerializedName("TestDrive")
    public ServiceSetting testDrive;

    @SerializedName("CallStock")
    public ServiceSetting callStock;
}
