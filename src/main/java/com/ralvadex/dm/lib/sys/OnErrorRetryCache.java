/*
 * Wraps a source in a defer so every subscriber calls get, which builds one shared cache() on
 * first use and hands it to all later subscribers. A source error clears the field through
 * doOnError, so the next subscriber starts a new run, while those already subscribed still get the
 * error.
 */
package com.ralvadex.dm.lib.sys;

import io.reactivex.Observable;

/**
 * Caches what the source emits, like {@link Observable#cache()}, but forgets a failed run, so the
 * next subscriber subscribes to the source again.
 */
public class OnErrorRetryCache<T> {

    private final Observable<T> source;
    private Observable<T> cache;

    private OnErrorRetryCache(Observable<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> from(Observable<T> source) {
        OnErrorRetryCache<T> retryCache = new OnErrorRetryCache<>(source);
        return Observable.defer(retryCache::get);
    }

    private synchronized Observable<T> get() {
        if (cache == null) {
            cache = source.doOnError(e -> forget()).cache();
        }
        return cache;
    }

    private synchronized void forget() {
        cache = null;
    }
}
