package com.ralvadex.dm.lib.sys;

import android.app.Activity;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer whose errors the screen's network error handler tells the user about; subclasses
 * take the values.
 */
public class DefaultDisposable<T> extends DisposableObserver<T> {

    private final NetworkErrorHandler errorHandler;

    public DefaultDisposable(Activity activity) {
        this(activity, new NetworkErrorHandler(activity));
    }

    public DefaultDisposable(Activity activity, NetworkErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
        errorHandler.handleThrowable(e);
    }

    @Override
    public void onComplete() {
    }
}
