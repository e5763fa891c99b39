package com.ralvadex.dm.lib.sys;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that ignores values, errors and completion, for loads whose result lands in a store.
 */
public class EmptySubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
