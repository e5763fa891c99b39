/*
 * Gson-mapped entry in a rating history, made up of a numeric rating, a message, the creation time
 * and the UserBase who left it, all reached through getters and setters. The JSON keys are
 * lower-case while the private fields are capitalized, so SerializedName carries the mapping. A
 * Bitmap field is kept alongside the parsed data.
 */
package com.ralvadex.dm.lib.domain;

import android.graphics.Bitmap;

import com.ralvadex.dm.lib.domain.user.UserBase;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RatingHistory {
    @SerializedName("rating")
    private int Rating;
    @SerializedName("message")
    private String Comment;
    @SerializedName("created")
    private Date Created;
    @SerializedName("user")
    private UserBase user;
    /**
     * Nothing in this class loads the image, so it stays null until setAnotherUserProfilePhoto is
     * called.
     */
    private Bitmap anotherUserProfilePhoto;

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public Bitmap getAnotherUserProfilePhoto() {
        return anotherUserProfilePhoto;
    }

    public void setAnotherUserProfilePhoto(Bitmap anotherUserProfilePhoto) {
        this.anotherUserProfilePhoto = anotherUserProfilePhoto;
    }
}
