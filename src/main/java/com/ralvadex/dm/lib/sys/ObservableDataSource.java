package com.ralvadex.dm.lib.sys;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Holds a value and hands it to observers. With a data resolver, the value is loaded on the first
 * request for it and again on {@link #reloadData()}.
 */
public class ObservableDataSource<T> {

    public T value;
    private final Observable<T> dataResolver;
    private BehaviorSubject<T> subject;

    public ObservableDataSource() {
        this((Observable<T>) null);
    }

    public ObservableDataSource(T value) {
        this((Observable<T>) null);
        updateValue(value);
    }

    public ObservableDataSource(Observable<T> dataResolver) {
        this.dataResolver = dataResolver;
        restart();
    }

    public static <T> ObservableDataSource<T> create(T value) {
        return new ObservableDataSource<>(value);
    }

    public T getValue() {
        return value;
    }

    public void updateValue(T value) {
        this.value = value;
        if (value != null) {
            subject.onNext(value);
        }
    }

    public void updateValue() {
        updateValue(value);
    }

    /**
     * The current value and the later ones; loads the value first when there is none yet.
     */
    public Observable<T> getObservable() {
        if (value == null && dataResolver != null) {
            return Observable.merge(subject, reloadData().ignoreElements().<T>toObservable());
        }
        return subject;
    }

    public Single<T> getSingle() {
        return getObservable().firstOrError();
    }

    public Observable<T> reloadData() {
        if (dataResolver == null) {
            return Observable.empty();
        }
        return dataResolver.doOnNext(this::updateValue);
    }

    /**
     * Forgets the value; later observers wait for a new one.
     */
    public void restart() {
        value = null;
        subject = BehaviorSubject.create();
    }
}
