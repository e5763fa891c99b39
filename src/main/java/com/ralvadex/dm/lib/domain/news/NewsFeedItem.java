/*
 * FeedItem subtype for news that adds no fields or behavior.
 */
package com.ralvadex.dm.lib.domain.news;

import com.ralvadex.dm.lib.domain.FeedItem;

public class NewsFeedItem extends FeedItem {
}
