/*
 * SpecialFeedItem subtype for dealer offers that adds nothing.
 */
package com.ralvadex.dm.lib.domain.offers;

import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;

public class DealerSpecialFeedItem extends SpecialFeedItem {
}
