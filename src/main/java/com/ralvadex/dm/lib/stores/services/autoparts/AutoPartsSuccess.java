/*
 * Event carrying one flag, fixed at construction and read back through isCancelled.
 */
package com.ralvadex.dm.lib.stores.services.autoparts;

import com.ralvadex.dm.lib.stores.Event;

public class AutoPartsSuccess extends Event {
    private boolean isCancelled;
    public AutoPartsSuccess(boolean isCancelled_) {
        isCancelled = isCancelled_;
    }
    public boolean isCancelled() {
        return isCancelled;
    }
}
