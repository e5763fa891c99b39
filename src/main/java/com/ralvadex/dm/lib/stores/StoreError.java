package com.ralvadex.dm.lib.stores;

/**
 * Posted on the data bus when a store's load fails.
 */
public class StoreError {

    public final Throwable throwable;

    public StoreError(Throwable throwable) {
        this.throwable = throwable;
    }
}
