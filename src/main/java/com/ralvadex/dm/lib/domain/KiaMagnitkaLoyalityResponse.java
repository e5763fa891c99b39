/*
 * Response holding one integer bonus read from the JSON key bonus.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KiaMagnitkaLoyalityResponse implements Serializable {

    @SerializedName("bonus")
    public int bonus;
}
