/*
 * One fine entry as received, with division texts, violation date, code and its text, sum,
 * resolution and initials all held as strings, so the date and sum must be parsed before any
 * arithmetic or comparison.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FineDetail implements Serializable {
    @SerializedName("DivisionText")
    public String DivisionText;

    @SerializedName("DivisionSubText")
    public String DivisionSubText;

    @SerializedName("ViolationDate")
    public String ViolationDate;

    @SerializedName("KoapCode")
    public String KoapCode;

    @SerializedName("Sum")
    public String Sum;

    @SerializedName("Resolution")
    public String Resolution;

    @SerializedName("KoapText")
    public String KoapText;

    @SerializedName("Initials")
    public String Initials;
}
