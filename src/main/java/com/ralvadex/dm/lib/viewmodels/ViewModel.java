/*
 * Base class for the view models: an observable for data binding that also collects RxJava
 * disposables and releases them all in onUnregister.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.databinding.BaseObservable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ViewModel extends BaseObservable {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    void registerLongLiveDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void onBind() {
    }

    public void onUnregister() {
        // clear disposes every collected item but keeps the container usable, so the view model
        // can register new disposables after it is bound again.
        compositeDisposable.clear();
    }
}
