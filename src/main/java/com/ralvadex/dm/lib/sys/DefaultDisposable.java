package com.ralvadex.dm.lib.sys;

import android.app.Activity;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer whose errors go to a NetworkErrorHandler and then to onFailure; values and
 * completion are ignored unless a subclass takes them.
 */
public class DefaultDisposable<T> extends DisposableObserver<T> implements FailureHandler {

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
    public void onError(Throwable throwable) {
        errorHandler.handleThrowable(throwable);
        onFailure(throwable);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
