/*
 * Observer that drops emitted values and completion and forwards any error to the DataBus as a
 * StoreError.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.stores.StoreError;

import io.reactivex.observers.DisposableObserver;

public class DataBusSubscriber<T> extends DisposableObserver<T> {
    
    @Override
    public void onNext(T t) {

    }

    /**
     * The error is posted rather than rethrown, so bus listeners handle it.
     */
    @Override
    public void onError(Throwable throwable) {
        DataBus.getInstance().post(new StoreError(throwable));
    }

    @Override
    public void onComplete() {

    }
}
