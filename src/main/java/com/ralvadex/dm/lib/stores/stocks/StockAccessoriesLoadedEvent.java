/*
 * Empty Event subtype; its class alone is what it carries.
 */
package com.ralvadex.dm.lib.stores.stocks;

import com.ralvadex.dm.lib.stores.Event;

public class StockAccessoriesLoadedEvent extends Event {
}
