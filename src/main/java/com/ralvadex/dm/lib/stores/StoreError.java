package com.ralvadex.dm.lib.stores;

/**
 * The event that DataBusSubscriber posts when a store's request fails.
 */
public class StoreError {

    private final Throwable throwable;

    public StoreError(Throwable throwable) {
        this.throwable = throwable;
    }
}
