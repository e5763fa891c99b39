/*
 * Single rating value, read from the JSON key percent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRating implements Serializable {

    @SerializedName("percent")
    public int rating;

}
