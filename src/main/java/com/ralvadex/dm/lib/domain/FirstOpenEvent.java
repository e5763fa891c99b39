/*
 * Payload holding a version string given at construction, with platform fixed at 2 by its
 * initializer and no setter.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirstOpenEvent implements Serializable {
    @SerializedName("platform")
    private int platform = 2;
    @SerializedName("version")
    private String versionCode;

    public FirstOpenEvent(String versionCode) {
        this.versionCode = versionCode;
    }
}
