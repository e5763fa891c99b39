/*
 * Serializable feed preview of a news item with title, subtitle, source, counters, date and
 * thumbnail, identified for equality and hashing by newsId alone.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Новость из ленты.
 */
public class NewsPreview implements Serializable {

  private static final long serialVersionUID = -5074759794503990485L;

  public static final String TYPE_NEWS  = "news";
  public static final String TYPE_SPECIAL  = "special";
  public static final String TYPE_USER_SPECIAL  = "userspecial";

  @SerializedName("NewsId")
  public String newsId;

  @SerializedName("Title")
  public String title;

  /**
   * Defaults to true, so it stays true when the JSON omits the key.
   */
  @SerializedName("IsTitleVisibleInFeed")
  public boolean isTitleVisible = true;

  @SerializedName("Subtitle")
  public String subTitle;

  @SerializedName("Source")
  public String source;

  @SerializedName("ImagesCount")
  public int imagesCount;

  @SerializedName("LikesCount")
  public int likesCount;

  @SerializedName("CommentsCount")
  public int commentsCount;

  @SerializedName("CommentsEnabled")
  public boolean commentsEnabled;

  @SerializedName("Date")
  public Date date;

  @SerializedName("Thumbnail")
  public ImageInfo thumbnail;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NewsPreview that = (NewsPreview) o;

    // Two previews with the same newsId are equal whatever their other fields; newsId must be
    // non-null on this instance or the call throws.
    return newsId.equals(that.newsId);

  }

  @Override
  public int hashCode() {
    // Hashes newsId only, consistent with equals.
    return newsId.hashCode();
  }
}
