/*
 * Gson writes the text given to the constructor under the JSON key "text".
 */
package com.ralvadex.dm.lib.domain.news;

import com.google.gson.annotations.SerializedName;

/**
 * The body that sends a comment on a news item.
 */
public class NewsCommentText {

    @SerializedName("text")
    private String text;

    public NewsCommentText(String text) {
        this.text = text;
    }
}
