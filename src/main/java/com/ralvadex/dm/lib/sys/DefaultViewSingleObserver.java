package com.ralvadex.dm.lib.sys;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * A single observer whose errors go to a view's BaseViewErrorHandler; the value is ignored unless
 * a subclass takes it.
 */
public class DefaultViewSingleObserver<T> extends DisposableSingleObserver<T> {

    private final BaseViewErrorHandler errorHandler;

    public DefaultViewSingleObserver(BaseViewErrorHandler errorHandler) {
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
