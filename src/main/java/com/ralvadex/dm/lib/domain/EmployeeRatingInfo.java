/*
 * Gson-mapped rating summary holding the current integer rating, a list of past rating entries and
 * the date the user last rated.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class EmployeeRatingInfo {
    @SerializedName("rating")
    private int Rating;

    @SerializedName("history")
    private List<RatingHistory> RatingsHistory;

    @SerializedName("lastUserRateDate")
    private Date LastUserRateDate;

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    /**
     * getComments and setComments read and replace the rating history list, which Gson fills from
     * the JSON key history.
     */
    public List<RatingHistory> getComments() {
        return RatingsHistory;
    }

    public void setComments(List<RatingHistory> comments) {
        this.RatingsHistory = comments;
    }

    public Date getLastUserRateDate() {
        return LastUserRateDate;
    }

    public void setLastUserRateDate(Date lastUserRateDate) {
        LastUserRateDate = lastUserRateDate;
    }
}
