/*
 * Event carrying one immutable flag that tells whether the selection was made on the map.
 */
package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.stores.Event;

public class SelectAZSEvent extends Event {
    private final boolean isSelectedOnMap;

    public SelectAZSEvent(boolean isSelectedOnMap) {
        super();
        this.isSelectedOnMap = isSelectedOnMap;
    }

    public boolean isSelectedOnMap() {
        return isSelectedOnMap;
    }
}
