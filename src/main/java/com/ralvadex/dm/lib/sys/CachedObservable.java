/*
 * Keeps one Observable per key. The first get for a key asks the provider for a source, wraps it
 * with OnErrorRetryCache and subscribes it on the scheduler.
 */
package com.ralvadex.dm.lib.sys;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CachedObservable<K, T> {

    public interface ObserverProvider<K, T> {
        Observable<T> getObservable(K key);
    }

    /**
     * The io default is overwritten by both constructors.
     */
    private Scheduler scheduler = Schedulers.io();
    private Map<K, Observable<T>> map = new HashMap<>();
    private ObserverProvider<K, T> provider;

    public CachedObservable(ObserverProvider<K, T> provider, Scheduler scheduler) {
        this.provider = provider;
        this.scheduler = scheduler;
    }

    public CachedObservable(ObserverProvider<K, T> provider) {
        this(provider, Schedulers.io());
    }

    public Observable<T> get(K key) {
        Observable<T> observable;

        // Keys are matched by equals and hashCode, and entries are never removed, so later gets
        // share the first instance and the map grows with each distinct key.
        if (map.containsKey(key)) {
            observable = map.get(key);
        } else {
            observable = OnErrorRetryCache.from(provider.getObservable(key)).subscribeOn(scheduler);
            map.put(key, observable);
        }

        return observable;
    }

}
