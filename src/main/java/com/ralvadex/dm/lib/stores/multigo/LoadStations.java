/*
 * An event that carries one page of new stations passing the filters. The no-argument constructor
 * leaves the list null.
 */
package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.network.multigo.AZS;
import com.ralvadex.dm.lib.stores.Event;

import java.util.List;

public class LoadStations extends Event{

    List<AZS> list;

    public LoadStations(List<AZS> list){
        this.list = list;
    }

    public LoadStations() {
        super();
    }

    public List<AZS> getList() {
        return list;
    }
}
