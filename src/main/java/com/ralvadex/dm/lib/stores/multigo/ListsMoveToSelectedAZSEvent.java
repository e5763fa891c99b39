package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.stores.Event;

/**
 * Получение (и список и карту) движение к выбранной азс
 */
public class ListsMoveToSelectedAZSEvent extends Event {
}
