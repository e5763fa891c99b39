/*
 * Gson-mapped membership state of a user: current score, level name and its image, read from
 * capitalised JSON keys.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMembershipStatus implements Serializable {

    private static final long serialVersionUID = -5724390740528333785L;

    @SerializedName("CurrentScore")
    public int currentScore;

    @SerializedName("Name")
    public String name;

    @SerializedName("ImageInfo")
    public ImageInfo image;

}
