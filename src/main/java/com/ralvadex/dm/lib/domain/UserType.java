/*
 * User account kinds, which Gson reads and writes as the strings "1" and "2".
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public enum UserType {
    @SerializedName("1")
    Verified,

    @SerializedName("2")
    DeviceActivated
}
