/*
 * Gson-mapped service request adding vehicle, issue text, repair type, contact, serviceman,
 * replacement-car and taxi flags, and photo strings to BaseServiceRequest. NAME is this kind's
 * string key.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceRequest extends BaseServiceRequest {

    public static final String NAME = "Service";

    @SerializedName("vehicleId")
    public String vehicleId;

    /**
     * The JSON key description fills issueDescription.
     */
    @SerializedName("description")
    public String issueDescription;

    @SerializedName("repairType")
    public int repairType;

    @SerializedName("contact")
    public String contact;

    @SerializedName("servicemanId")
    public String masterId;

    @SerializedName("replacementCarOrdered")
    public boolean replacementCarOrdered;

    @SerializedName("taxiOrdered")
    public boolean taxiOrdered;

    /**
     * Stays null when the JSON omits it.
     */
    @SerializedName("photoCollection")
    public List<String> photoCollection;
}
