/*
 * Turns a failed call's Throwable into user feedback. An HTTP error that carries a response goes
 * to handleFailureResponse, which by default shows a generic server error in the BaseView. A lost
 * connection shows a warning instead.
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.network.NoConnectivityException;
import com.ralvadex.dm.lib.views.BaseView;

import retrofit2.HttpException;
import retrofit2.Response;

public class BaseViewErrorHandler {

    BaseView baseView;
    Context context;

    public BaseViewErrorHandler(BaseView baseView, Context context) {
        this.baseView = baseView;
        this.context = context;
    }

    public void handleThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            // An HttpException without a response shows nothing, and other throwable types are
            // only printed.
            if (response != null) {
                handleFailureResponse(response);
            }
        } else if (throwable instanceof NoConnectivityException) {
            UIUtils.showWarning(context.getString(R.string.Message_NoInternetConnection), context);
        }
        throwable.printStackTrace();
    }

    /**
     * Subclasses override this to build a message from the response.
     */
    protected void handleFailureResponse(Response response) {
        baseView.showError(null, context.getResources().getString(R.string.Message_ServerError), null);
    }

}
