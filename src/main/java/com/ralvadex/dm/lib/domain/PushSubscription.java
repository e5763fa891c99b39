/*
 * Gson-mapped subscription holding a bundle id, a token and a platform number; the constructor
 * sets only the first two.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushSubscription implements Serializable {

    public PushSubscription(String bundleId, String token) {
        BundleId = bundleId;
        Token = token;
    }

    @SerializedName("bundleId")
    public String BundleId;

    //PushPlatform
    @SerializedName("platform")
    public int platform = 2; //PushPlatform == 2

    @SerializedName("token")
    public String Token;

}
