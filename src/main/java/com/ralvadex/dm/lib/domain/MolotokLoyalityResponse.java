/*
 * Response with a float balance, a QR string, a flag for whether the sent pin was correct, and a
 * list of history rows.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MolotokLoyalityResponse implements Serializable {
    @SerializedName("Balance")
    public float Balance;

    @SerializedName("QR")
    public String QR;

    @SerializedName("PinIsCorrect")
    public boolean PinIsCorrect;

    @SerializedName("History")
    public List<MolotokHistoryItem> History;
}
