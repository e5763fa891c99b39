package com.ralvadex.dm.lib.sys;

import android.app.Activity;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * A single observer whose errors go to a NetworkErrorHandler; the value is ignored unless a
 * subclass takes it.
 */
public class DefaultDisposableSingleObserver<T> extends DisposableSingleObserver<T> {

    private final NetworkErrorHandler errorHandler;

    public DefaultDisposableSingleObserver(Activity activity) {
        this(new NetworkErrorHandler(activity));
    }

    public DefaultDisposableSingleObserver(NetworkErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSuccess(T value) {
    }

    @Override
    public void onError(Throwable throwable) {
        errorHandler.handleThrowable(throwable);
    }
}
