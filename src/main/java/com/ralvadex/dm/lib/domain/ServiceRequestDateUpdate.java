/*
 * Holds a start and an end Date that are written to JSON as dateStart and dateEnd.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ServiceRequestDateUpdate {
    @SerializedName("dateStart")
    private Date requestTime;
    @SerializedName("dateEnd")
    private Date requestEndTime;

    /**
     * Sets only the start, so the end stays null until setRequestEndTime is called. With default
     * settings Gson then leaves dateEnd out of the output.
     */
    public ServiceRequestDateUpdate(Date requestTime) {
        this.requestTime = requestTime;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public Date getRequestEndTime() {
        return requestEndTime;
    }

    public void setRequestEndTime(Date requestEndTime) {
        this.requestEndTime = requestEndTime;
    }
}
