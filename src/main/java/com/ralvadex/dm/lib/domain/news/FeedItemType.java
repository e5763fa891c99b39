/*
 * Feed item kinds. Gson matches the string codes "1" to "3", which equal the int values that
 * getValue returns.
 */
package com.ralvadex.dm.lib.domain.news;

import com.google.gson.annotations.SerializedName;

public enum FeedItemType {
    @SerializedName("1")
    NEWS(1),
    @SerializedName("2")
    DEALER_OFFER(2),
    @SerializedName("3")
    USER_OFFER(3);

    private int intValue;

    FeedItemType(int intValue) {
        this.intValue = intValue;
    }

    public int getValue() {
        return intValue;
    }
}
