package com.ralvadex.dm.lib.sys;

import io.reactivex.observers.DisposableObserver;

import remoto.library.utils.Log;

/**
 * Observer of the fuel-station service's calls: a failure is logged and the call ends there.
 */
public abstract class MultigoSubscriber<T> extends DisposableObserver<T> {

    private static final String TAG = "MultigoSubscriber";

    @Override
    public void onError(Throwable e) {
        Log.logStr(TAG, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
