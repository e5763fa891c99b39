/*
 * Gson-mapped pair of an integer time period and a flag for whether time-slot intervals are shown.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealerTimePeriod implements Serializable {
    @SerializedName("timePeriod")
    public int TimePeriod;

    @SerializedName("showTimeSlotsIntervals")
    public boolean ShowTimeSlotsIntervals;
}
