package com.ralvadex.dm.lib.sys;

import android.app.Activity;

import io.reactivex.observers.DisposableCompletableObserver;

/**
 * A completable observer whose errors go to a NetworkErrorHandler; completion is ignored unless a
 * subclass takes it.
 */
public class DefaultCompletableObserver extends DisposableCompletableObserver {

    private final NetworkErrorHandler errorHandler;

    public DefaultCompletableObserver(Activity activity) {
        this(activity, new NetworkErrorHandler(activity));
    }

    public DefaultCompletableObserver(Activity activity, NetworkErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
        errorHandler.handleThrowable(throwable);
    }
}
