/*
 * Gson-mapped request for planned maintenance that adds vehicle, description, contact, serviceman
 * and service ids to BaseServiceRequest. NAME matches the "ServiceMaintenance" key under which
 * ServiceSettings reads this kind's setting.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class PlanServiceRequest extends BaseServiceRequest {

    public static final String NAME = "ServiceMaintenance";

    @SerializedName("vehicleId")
    public String vehicleId;

    @SerializedName("description")
    public String description;

    @SerializedName("contact")
    public String contact;

    /**
     * The JSON key servicemanId fills the field masterId.
     */
    @SerializedName("servicemanId")
    public String masterId;

    @SerializedName("serviceId")
    public String serviceId;

}
