/*
 * An event that carries the search string MultigoStore.setSearchName posts on the DataBus. The
 * string is fixed when the event is built.
 */
package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.stores.Event;

/**
 * изменилась строка с запросом поиска
 */
public class AZSSearchStringChangedEvent extends Event{

    private String searchString;

    public AZSSearchStringChangedEvent(String searchString) {
        super();
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }
}
