/*
 * Callbacks a news list uses to reach its host screen: NewsActivity or
 * NewsAndEmployeeListActivity.
 */
package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.domain.FeedItem;

/**
 * The home screen, as the news list sees it: opens an item of the feed or the search.
 */
public interface NewsController {

    /** Whether the feed was already loaded for this screen, so the list need not load it again. */
    boolean alreadyUpdated();

    /**
     * Both hosts open the item in NewsAndEmployeeListActivity.
     */
    void showFeedItem(FeedItem feedItem);

    void showSearchItem();
}
