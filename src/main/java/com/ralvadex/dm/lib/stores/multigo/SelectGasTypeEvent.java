/*
 * Event carrying a single int gas type value, set in the constructor and read back through
 * getGasType.
 */
package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.stores.Event;

public class SelectGasTypeEvent extends Event {
    private int gasType;

    public SelectGasTypeEvent(int gasType) {
        super();
        this.gasType = gasType;
    }

    public int getGasType() {
        return gasType;
    }
}
