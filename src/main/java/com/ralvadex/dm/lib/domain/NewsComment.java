/*
 * Comment with id, text, author and time, where the author is a non-static inner class holding id,
 * name and image.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NewsComment  {

    @SerializedName("id")
    public String id;

    @SerializedName("text")
    public String text;

    @SerializedName("user")
    public NewsCommentAuthor newsCommentAuthor;

    @SerializedName("time")
    public Date time;

    /**
     * Being an inner class, each author instance is tied to an enclosing NewsComment.
     */
    public class NewsCommentAuthor {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public ImageInfo image;
    }

}
