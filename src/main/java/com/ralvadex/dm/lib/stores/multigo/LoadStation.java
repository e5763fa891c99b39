/*
 * An event that MultigoStore posts when the full record of the selected station arrives, carrying
 * that FullAZS.
 */
package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.network.multigo.FullAZS;
import com.ralvadex.dm.lib.stores.Event;

public class LoadStation extends Event{

    private FullAZS azs;

    public LoadStation(FullAZS azs){
        super();
        this.azs = azs;
    }

    public FullAZS getAzs() {
        return azs;
    }
}
