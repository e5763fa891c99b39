/*
 * Gson fills date and status from JSON. Neither field has a setter, and each stays null when its
 * key is absent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A step of a request's history: when its state changed and to what.
 */
public class RequestHistoryItem {

    @SerializedName("date")
    private Date date;

    @SerializedName("status")
    private RequestState status;

    public Date getDate() {
        return date;
    }

    public RequestState getStatus() {
        return status;
    }
}
