/*
 * Serializable rating submission holding a message and an integer rating, mapped to lowercase JSON
 * keys and reached through plain getters and setters.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeRate implements Serializable {
    @SerializedName("message")
    private String Message;

    @SerializedName("rating")
    private int Rating;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
    }
}
