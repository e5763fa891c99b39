/*
 * Gson-mapped payment record whose JSON keys match the capitalized field names exactly. Amount is
 * an int, so fractional values cannot be held, and Successfully is false when the key is absent.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {
    @SerializedName("DocumentNumber")
    public String DocumentNumber;
    @SerializedName("BillNumber")
    public String BillNumber;
    @SerializedName("DealerId")
    public String DealerId;
    @SerializedName("Amount")
    public int Amount;
    @SerializedName("LegalId")
    public String LegalId;
    @SerializedName("Successfully")
    public boolean Successfully;
}
