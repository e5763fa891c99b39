/*
 * Setting for one request kind; countPhoto stays 1 when the JSON omits it.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceSetting implements Serializable {

    @SerializedName("countPhoto")
    public int countPhoto = 1;
}
