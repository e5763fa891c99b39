/*
 * Gson-mapped chat summary for one dealer: the dealer's id, name and icon, the last message and
 * its time, and an int type code, plus a review flag kept locally. The shared NULL instance serves
 * as an empty marker, and isNull tests it by identity. getId returns dealerId, so find and the
 * Reviewable methods both key chats by dealer.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.ralvadex.dm.lib.domain.Reviewable;
import com.ralvadex.dm.lib.sys.Settings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Chat implements Serializable, Reviewable {

    public static Chat NULL = new Chat();

    public boolean isNull() {
        return this == NULL;
    }


    @SerializedName("DealerId")
    public String dealerId;

    @SerializedName("DealerName")
    public String dealerName;

    @SerializedName("DealerIconUrl")
    public String dealerIconUrl;

    @SerializedName("LastMessage")
    public String lastMessage;

    @SerializedName("LastMessageTime")
    public Date lastMessageTime;

    @SerializedName("SpecialAbilityType")
    public int specialAbilityType;

    /**
     * Has no SerializedName key and starts true, so a chat counts as reviewed until
     * setReviewed(false) is called.
     */
    private boolean reviewStatus = true;


    @Override
    public String getId() {
        return dealerId;
    }

    @Override
    public boolean equals(Object o) {
        // Chat has no superclass other than Object, so this is identity: two chats with the same
        // dealerId are not equal.
        return super.equals(o);
    }

    @Override
    public boolean isReviewed() {
        // With the indication switched off, every chat reports reviewed, whatever reviewStatus
        // holds.
        if (!Settings.NOT_REVIEWED_EVENTS_INDICATION) return true;
        return reviewStatus;
    }

    @Override
    public void setReviewed(boolean isReviewed) {
        this.reviewStatus = isReviewed;
    }

    public static Chat find(List<Chat> list, String dealerId) {
        // A null dealerId or an empty list yields null, and the list itself must be non-null; the
        // first chat whose dealerId matches is returned.
        if (dealerId == null || list.isEmpty()) return null;
        for (Chat ch : list) if (dealerId.equals(ch.dealerId)) return ch;
        return null;
    }
}
