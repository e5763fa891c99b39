package com.ralvadex.dm.lib.sys;

import android.app.Activity;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * A single observer whose errors the screen's network error handler tells the user about;
 * subclasses take the result.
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
    public void onError(Throwable e) {
        errorHandler.handleThrowable(e);
    }
}
