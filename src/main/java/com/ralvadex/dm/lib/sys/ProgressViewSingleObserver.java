/*
 * Shows the view's progress when the subscription starts and hides it on success or error. The
 * value is dropped here, and errors go on to the base class and its BaseViewErrorHandler after
 * progress is hidden.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.views.BaseView;

/**
 * A DefaultViewSingleObserver that shows the view's progress from the subscription until the
 * value or the error comes.
 */
public class ProgressViewSingleObserver<T> extends DefaultViewSingleObserver<T> {

    private final BaseView view;

    public ProgressViewSingleObserver(BaseView view, BaseViewErrorHandler errorHandler) {
        super(errorHandler);
        this.view = view;
    }

    @Override
    protected void onStart() {
        view.showProgress();
    }

    @Override
    public void onSuccess(T value) {
        view.hideProgress();
    }

    @Override
    public void onError(Throwable throwable) {
        view.hideProgress();
        super.onError(throwable);
    }
}
