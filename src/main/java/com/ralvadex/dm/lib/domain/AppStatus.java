/*
 * Gson reads the "status" value, one of the strings "0" to "3", into a Status constant through the
 * SerializedName on each one. There is no setter, so only parsing fills it.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of app/check: whether this version of the app may still be used.
 */
public class AppStatus {

    public enum Status {
        @SerializedName("0")
        ACTUAL,
        @SerializedName("1")
        UPDATES_AVAILABLE,
        @SerializedName("2")
        UNSUPPORTED,
        @SerializedName("3")
        UNSUPPORTED_API_VERSION
    }

    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }
}
