/*
 * Empty class with no members, and unlike its neighbours it does not extend Event.
 */
package com.ralvadex.dm.lib.stores.stocks;

public class StockAccessoriesSearchFormLoadedEvent {
}
