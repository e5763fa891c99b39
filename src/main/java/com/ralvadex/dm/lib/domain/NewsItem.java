/*
 * Holds one feed entry that may carry a news preview, a dealer special or a user special, with
 * value equality over all three fields and a list wrapper.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Элемент ленты новостей.
 */
public class NewsItem implements Serializable {

    @SerializedName("NewsItem")
    public NewsPreview NewsPreview;

    @SerializedName("DealerSpecial")
    public DealerSpecial DealerSpecial;

    @SerializedName("UserSpecial")
    public UserSpecial UserSpecial;

    public NewsItem(NewsPreview NewsPreview) {
        this.NewsPreview = NewsPreview;
    }

    public NewsItem() {
    }

    /**
     * Equal only for the same concrete class with each of the three fields pairwise equal or both
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsItem newsItem = (NewsItem) o;

        if (NewsPreview != null ? !NewsPreview.equals(newsItem.NewsPreview) : newsItem.NewsPreview != null)
            return false;
        if (DealerSpecial != null ? !DealerSpecial.equals(newsItem.DealerSpecial) : newsItem.DealerSpecial != null)
            return false;
        // Negates the mismatch test, so it returns true when the UserSpecial fields agree.
        return !(UserSpecial != null ? !UserSpecial.equals(newsItem.UserSpecial) : newsItem.UserSpecial != null);

    }

    /**
     * Combines the three field hashes as 31*(31*h1+h2)+h3 with null counted as 0, e.g. hashes 1,
     * 0, 0 give 961, consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = NewsPreview != null ? NewsPreview.hashCode() : 0;
        result = 31 * result + (DealerSpecial != null ? DealerSpecial.hashCode() : 0);
        result = 31 * result + (UserSpecial != null ? UserSpecial.hashCode() : 0);
        return result;
    }

    public static class NewsItemsList {
        public List<NewsItem> list;

        public NewsItemsList(List<NewsItem> list) {
            this.list = list;
        }
    }
}
