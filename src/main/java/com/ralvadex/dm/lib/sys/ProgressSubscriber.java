package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

/**
 * A DefaultDisposable that shows the screen's progress dialog until the source ends.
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
    public void onError(Throwable e) {
        activity.getProgressDialog().hide();
        super.onError(e);
    }

    @Override
    public void onComplete() {
        activity.getProgressDialog().hide();
    }
}
