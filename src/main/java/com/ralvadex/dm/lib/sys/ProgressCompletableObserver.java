/*
 * Pairs the activity's progress dialog with a completable's lifetime: onStart shows it, and either
 * terminal event hides it. Errors still reach the base class's handling after the dialog is
 * hidden, while completion only hides it.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

/**
 * A DefaultCompletableObserver that shows the activity's progress dialog from the subscription
 * until the work completes or fails.
 */
public class ProgressCompletableObserver extends DefaultCompletableObserver {

    private final BaseActivity activity;

    public ProgressCompletableObserver(BaseActivity activity) {
        // Each observer gets its own NetworkErrorHandler for this activity.
        this(activity, new NetworkErrorHandler(activity));
    }

    public ProgressCompletableObserver(BaseActivity activity, NetworkErrorHandler errorHandler) {
        super(activity, errorHandler);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        activity.getProgressDialog().show();
    }

    @Override
    public void onComplete() {
        activity.getProgressDialog().hide();
    }

    @Override
    public void onError(Throwable throwable) {
        activity.getProgressDialog().hide();
        super.onError(throwable);
    }
}
