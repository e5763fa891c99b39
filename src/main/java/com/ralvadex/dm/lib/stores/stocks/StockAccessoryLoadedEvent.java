/*
 * Event holding one StockAccessory, set in the constructor without a null check and returned
 * unchanged by getAccessory.
 */
package com.ralvadex.dm.lib.stores.stocks;

import com.ralvadex.dm.lib.domain.StockAccessory;
import com.ralvadex.dm.lib.stores.Event;

public class StockAccessoryLoadedEvent extends Event {
    private StockAccessory accessory;

    public StockAccessoryLoadedEvent(StockAccessory accessory_) {
        accessory = accessory_;
    }

    public StockAccessory getAccessory() {
        return accessory;
    }
}
