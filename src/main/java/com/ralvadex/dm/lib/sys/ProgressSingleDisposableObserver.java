/*
 * Pairs the activity's progress dialog with a single's lifetime: onStart shows it, and success or
 * error hides it. The value is dropped here, so subclasses that need it override onSuccess. Errors
 * go on to the base class after the dialog is hidden.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

/**
 * A DefaultDisposableSingleObserver that shows the activity's progress dialog from the
 * subscription until the value or the error comes.
 */
public class ProgressSingleDisposableObserver<T> extends DefaultDisposableSingleObserver<T> {

    private final BaseActivity activity;

    public ProgressSingleDisposableObserver(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        activity.getProgressDialog().show();
    }

    @Override
    public void onSuccess(T value) {
        activity.getProgressDialog().hide();
    }

    @Override
    public void onError(Throwable throwable) {
        activity.getProgressDialog().hide();
        super.onError(throwable);
    }
}
