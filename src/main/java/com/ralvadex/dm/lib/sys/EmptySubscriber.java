package com.ralvadex.dm.lib.sys;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that ignores values, errors and completion, for fire-and-forget calls.
 */
public class EmptySubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
