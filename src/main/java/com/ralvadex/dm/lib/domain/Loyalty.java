/*
 * Double score and string state read from JSON keys Score and State.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class Loyalty {
    @SerializedName("Score")
    public double score;

    @SerializedName("State")
    public String state;
}
