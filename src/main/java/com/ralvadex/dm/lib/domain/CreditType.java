/*
 * Credit kinds that Gson reads and writes as the names "0" to "3", each with a localised label
 * from string resources.
 */
package com.ralvadex.dm.lib.domain;

import android.content.Context;

import com.ralvadex.dm.lib.R;
import com.google.gson.annotations.SerializedName;

public enum CreditType {
    @SerializedName("0")
    None,
    @SerializedName("1")
    Leasing,
    @SerializedName("2")
    Credit,
    @SerializedName("3")
    Operative;

    public String getString(Context context) {
        switch (this) {
            case Leasing:
                return context.getString(R.string.ActivityCarCredit_CreditTypeLeasing);
            case Credit:
                return context.getString(R.string.ActivityCarCredit_CreditTypeCredit);
            case Operative:
                return context.getString(R.string.ActivityCarCredit_CreditTypeOperativeLeasing);
            default:
                // None gets an empty label rather than a resource string.
                return "";
        }
    }
}
