/*
 * A Single observer that ignores both the success value and the error.
 */
package com.ralvadex.dm.lib.sys;

import io.reactivex.observers.DisposableSingleObserver;

public class EmptyDisposableSingleObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public void onSuccess(T value) { }

    @Override
    public void onError(Throwable e) { }
}
