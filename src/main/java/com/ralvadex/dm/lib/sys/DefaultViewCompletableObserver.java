package com.ralvadex.dm.lib.sys;

import io.reactivex.observers.DisposableCompletableObserver;

/**
 * A completable observer whose errors go to a view's BaseViewErrorHandler; completion is ignored
 * unless a subclass takes it.
 */
public class DefaultViewCompletableObserver extends DisposableCompletableObserver {

    private final BaseViewErrorHandler errorHandler;

    public DefaultViewCompletableObserver(BaseViewErrorHandler errorHandler) {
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
