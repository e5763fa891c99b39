/*
 * Request lifecycle states. SerializedName ties each constant to the digit string Gson reads and
 * writes, and getState maps the same numbers from an int.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public enum  RequestState {
    @SerializedName("0")
    Pending,

    @SerializedName("1")
    Accepted,

    @SerializedName("2")
    Done,

    @SerializedName("3")
    Cancelled,

    @SerializedName("4")
    AcceptedWithChanges;

    /**
     * Maps 0 to 4 onto the constants in declaration order. Any other value, such as 7 or -1, falls
     * back to Done instead of throwing.
     */
    public static RequestState getState(int state)
    {
        switch (state)
        {
            case 0: return Pending;
            case 1: return Accepted;
            case 2: return Done;
            case 3: return Cancelled;
            case 4: return AcceptedWithChanges;
            default:
                return Done;
        }
    }
}
