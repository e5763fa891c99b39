/*
 * Full news entry extending NewsFeedItem with source, like and comment counts, flags, text,
 * thumbnail and gallery images, plus a separately set comment list.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.news.NewsFeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class News extends NewsFeedItem {

    private static final long serialVersionUID = 6958785110470616286L;

    @SerializedName("source")
    public String source;

    /**
     * Key LikesCount is capitalised unlike its neighbours, so the JSON must use that exact case.
     */
    @SerializedName("LikesCount")
    public int likesCount;

    @SerializedName("commentsCount")
    public int commentsCount;

    @SerializedName("commentsEnabled")
    public boolean commentsEnabled;

    @SerializedName("isLikedByCurrentUser")
    public boolean isLikedByCurrentUser;

    @SerializedName("text")
    public String text;

    @SerializedName("Thumbnail")
    public ImageInfo thumbnail;

    @SerializedName("gallery")
    public List<ImageInfo> gallery;

    /**
     * Transient, so both Gson and Java serialization skip it; comments arrive only via
     * setComments.
     */
    public transient List<NewsComment> comments;

    public List<NewsComment> getComments() {
        return comments;
    }

    public void setComments(List<NewsComment> comments) {
        this.comments = comments;
    }

}
