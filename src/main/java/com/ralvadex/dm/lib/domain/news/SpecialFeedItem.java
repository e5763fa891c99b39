/*
 * Feed item with an end date and two review flags. It meets Reviewable by returning the id it
 * inherits from FeedItem.
 */
package com.ralvadex.dm.lib.domain.news;

import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.Reviewable;
import com.ralvadex.dm.lib.sys.Settings;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpecialFeedItem extends FeedItem implements Reviewable {

    @SerializedName("endDate")
    private Date endDate;

    private boolean reviewStatus;
    private boolean reviewStatus2;

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isReviewed() {
        // When Settings.NOT_REVIEWED_EVENTS_INDICATION is false, every item reads as reviewed.
        // Only when the flag is true does reviewStatus decide: flag true and reviewStatus false
        // gives false.
        return !Settings.NOT_REVIEWED_EVENTS_INDICATION || reviewStatus;
    }

    @Override
    public void setReviewed(boolean isReviewed) {
        this.reviewStatus = isReviewed;
    }

    public boolean getReviewStatus2() {
        return reviewStatus2;
    }

    public void setReviewStatus2(boolean reviewStatus2) {
        this.reviewStatus2 = reviewStatus2;
    }

}
