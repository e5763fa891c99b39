package com.ralvadex.dm.lib.sys;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * Клас связывает источник данных полученный в виде {@link Observable} и одиночное значение.
 * В зависимости от списка и изначального значения автоматически меняется значение.
 * <p>
 * 1) Если список содержит один элемент и значение к нему не равно - установим
 * значение в первый элемент списка
 * <p>
 * 2) Если значение не найдено в новом списке и значение не равно {@link ValueToListBinding#emptyValue} -
 * установим значение в {@link ValueToListBinding#emptyValue}
 */
public class ValueToListBinding<T> {

    private Observable<List<T>> listObservable;
    private ObservableDataSource<T> valueSource;
    private T emptyValue;
    private Disposable disposable = null;

    public ValueToListBinding(Observable<List<T>> listObservable, ObservableDataSource<T> valueSource, T emptyValue) {
        this.listObservable = listObservable;
        this.valueSource = valueSource;
        this.emptyValue = emptyValue;
    }

    /**
     * Calling this more than once is harmless. Calling bind again overwrites the stored disposable
     * without disposing the old one.
     */
    public void unbind() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public Disposable bind() {
        // Errors from the list stream are ignored, and the value simply stops following the list.
        disposable = listObservable.subscribe(resources -> {
            // The order matters. A stale value is reset to emptyValue first, and then a
            // single-element list overrides that reset, so with a one-item list the value always
            // ends up on that item.
            if (!resources.contains(valueSource.value) &&
                    !equals(valueSource.value, emptyValue)) {
                valueSource.updateValue(emptyValue);
            }

            if (resources.size() == 1 && !equals(resources.get(0), valueSource.value)) {
                valueSource.updateValue(resources.get(0));
            }
        }, error -> {
        });

        return disposable;
    }

    /**
     * Same rules as bind(), applied before each list reaches the observer, so the observer sees
     * the value already adjusted.
     */
    public Disposable bind(DisposableObserver<List<T>> observer) {
        disposable = listObservable
                .doOnNext(resources -> {
                    if (!resources.contains(valueSource.value) &&
                            !equals(valueSource.value, emptyValue)) {
                        valueSource.updateValue(emptyValue);
                    }

                    if (resources.size() == 1 && !equals(resources.get(0), valueSource.value)) {
                        valueSource.updateValue(resources.get(0));
                    }
                })
                .subscribeWith(observer);
        return disposable;
    }

    public Observable<List<T>> getListObservable() {
        return listObservable;
    }

    public ObservableDataSource<T> getValueSource() {
        return valueSource;
    }

    /**
     * Null-safe equality: two nulls are equal, and a non-null obj1 uses its own equals.
     */
    private boolean equals(T obj1, T obj2) {
        return (obj1 == null && obj2 == null) || (obj1 != null && obj1.equals(obj2));
    }
}
