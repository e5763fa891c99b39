/*
 * Gson fills the fields from the feed's JSON. Because the class has an implicit empty constructor,
 * a missing isTitleVisibleInFeed key keeps its initial true.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;
import com.ralvadex.dm.lib.domain.news.FeedItemType;

import java.io.Serializable;
import java.util.Date;

/**
 * An item of the news feed: a news item, a dealer's offer or a personal offer, told apart by type.
 */
public class FeedItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public FeedItemType type;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("date")
    public Date date;

    @SerializedName("thumbnail")
    public ImageInfo thumbnail;

    @SerializedName("isTitleVisibleInFeed")
    public boolean isTitleVisibleInFeed = true;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Items are equal when their ids match, and an item with a null id equals only itself. The
        // getClass check keeps a subclass instance from ever equalling a plain FeedItem. hashCode
        // gives 0 for a null id, which fits this rule.
        return id != null && id.equals(((FeedItem) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
