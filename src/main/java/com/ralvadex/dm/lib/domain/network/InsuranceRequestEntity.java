/*
 * Gson request body for an insurance request, with each field written under a PascalCase key (code
 * as "InsuranceType"). The constructor stores the caller's photo list itself, not a copy.
 */
package com.ralvadex.dm.lib.domain.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceRequestEntity implements Serializable {
    @SerializedName("InsuranceType")
    public int code;
    @SerializedName("DealerId")
    public String dealerId;
    @SerializedName("BrandId")
    public String brandId;
    @SerializedName("PhotoCollection")
    public List<String> photoCollection;

    public InsuranceRequestEntity(int code, String dealerId, String brandId, List<String> photoCollection) {
        this.code = code;
        this.dealerId = dealerId;
        this.brandId = brandId;
        this.photoCollection = photoCollection;
    }
}
