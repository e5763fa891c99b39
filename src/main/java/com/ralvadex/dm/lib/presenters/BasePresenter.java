/*
 * Contract for presenters that collect Rx subscriptions and release them together.
 */
package com.ralvadex.dm.lib.presenters;

import io.reactivex.disposables.Disposable;

public interface BasePresenter {
    void registerDisposable(Disposable disposable);
    void unregister();
}
