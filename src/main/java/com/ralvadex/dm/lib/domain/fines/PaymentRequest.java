/*
 * Pairs a payment id with a payment profile id, which Gson maps to the PaymentId and
 * PaymentProfileId keys.
 */
package com.ralvadex.dm.lib.domain.fines;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {
    @SerializedName("PaymentId")
    public String paymentId;

    @SerializedName("PaymentProfileId")
    public String paymentProfileId;
}
