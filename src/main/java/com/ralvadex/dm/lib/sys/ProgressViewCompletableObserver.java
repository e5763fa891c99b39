/*
 * Shows the view's progress when the subscription starts and hides it on completion or error.
 * Errors then go on to the base class, which was given the BaseViewErrorHandler.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.views.BaseView;

/**
 * A DefaultViewCompletableObserver that shows the view's progress from the subscription until
 * the work completes or fails.
 */
public class ProgressViewCompletableObserver extends DefaultViewCompletableObserver {

    private final BaseView view;

    public ProgressViewCompletableObserver(BaseView view, BaseViewErrorHandler errorHandler) {
        super(errorHandler);
        this.view = view;
    }

    @Override
    protected void onStart() {
        view.showProgress();
    }

    @Override
    public void onComplete() {
        view.hideProgress();
    }

    @Override
    public void onError(Throwable throwable) {
        view.hideProgress();
        super.onError(throwable);
    }
}
