/*
 * Ties the activity's progress dialog to a stream's lifetime: onStart shows it, and onComplete or
 * onError hides it. Errors are passed on to the base class and its NetworkErrorHandler. onNext is
 * not overridden here, so the dialog stays up while items arrive.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

/**
 * A DefaultDisposable that shows the activity's progress dialog from the subscription until the
 * stream ends or fails.
 */
public class ProgressSubscriber<T> extends DefaultDisposable<T> {

    private final BaseActivity activity;

    public ProgressSubscriber(BaseActivity activity) {
        this(activity, new NetworkErrorHandler(activity));
    }

    public ProgressSubscriber(BaseActivity activity, NetworkErrorHandler errorHandler) {
        super(activity, errorHandler);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        activity.getProgressDialog().show();
    }

    @Override
    public void onError(Throwable throwable) {
        activity.getProgressDialog().hide();
        super.onError(throwable);
    }

    @Override
    public void onComplete() {
        activity.getProgressDialog().hide();
    }
}
