package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

/**
 * A DefaultCompletableObserver that shows the screen's progress dialog until the work ends.
 */
public class ProgressCompletableObserver extends DefaultCompletableObserver {

    private final BaseActivity activity;

    public ProgressCompletableObserver(BaseActivity activity) {
        super(activity);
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
    public void onError(Throwable e) {
        activity.getProgressDialog().hide();
        super.onError(e);
    }
}
