package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.stores.Event;

/**
 * Нотификация, что отфильтрованный список АЗС обновлён после вызова setFilteredAZSes()
 */
public class AZSFilteredEvent extends Event {
}
