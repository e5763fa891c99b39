package com.ralvadex.dm.lib.sys;

import android.app.Activity;

import io.reactivex.observers.DisposableCompletableObserver;

/**
 * A completable observer whose errors the screen's network error handler tells the user about.
 */
public class DefaultCompletableObserver extends DisposableCompletableObserver {

    private final NetworkErrorHandler errorHandler;

    public DefaultCompletableObserver(Activity activity) {
        errorHandler = new NetworkErrorHandler(activity);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        errorHandler.handleThrowable(e);
    }
}
