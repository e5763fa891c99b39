/*
 * Base for special feed items that carry dealer call contacts, a widescreen image ratio and
 * request info. getDealersIds flattens the contacts into their dealer ids.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;
import com.ralvadex.dm.lib.domain.offers.DealRequestInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class Special extends SpecialFeedItem {

    @SerializedName("callContacts")
    public List<DealerContact> callContacts;

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("RatioActionsWideScreen")
    public double RatioActionsWideScreen = 0;

    @SerializedName("requestInfo")
    private DealRequestInfo requestInfo;

    public List<DealerContact> getContacts() {
        return callContacts;
    }

    /**
     * Collects each contact's dealerId in list order and keeps duplicates, so contacts for dealers
     * A, B, A yield [A, B, A]. Null or empty contacts give a new empty list, never null.
     */
    public List<String> getDealersIds() {
        List<String> result = new ArrayList<String>();
        if (getContacts() != null && !getContacts().isEmpty())
            for (DealerContact contact : getContacts())
                result.add(contact.dealerId);
        return result;
    }

    public DealRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(DealRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

}
