/*
 * One history row: a float change, a float balance, a document string and a period string.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MolotokHistoryItem implements Serializable {
    @SerializedName("Change")
    public float Change;

    @SerializedName("Balance")
    public float Balance;

    @SerializedName("Document")
    public String Document;

    @SerializedName("Period")
    public String Period;
}
