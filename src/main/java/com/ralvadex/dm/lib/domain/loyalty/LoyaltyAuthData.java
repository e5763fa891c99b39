/*
 * Carries loyalty authorization parameters as key-value pairs from the JSON info array; the list
 * starts empty, not null, when the object is constructed.
 */
package com.ralvadex.dm.lib.domain.loyalty;

import com.ralvadex.dm.lib.domain.KeyValue;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoyaltyAuthData implements Serializable {
    @SerializedName("info")
    public List<KeyValue> parameters = new ArrayList<>();
}
