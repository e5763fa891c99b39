/*
 * Turns failures from network calls into user-facing messages for an Activity. handleThrowable
 * sends HTTP errors to handleFailureResponse, shows a no-internet warning when offline, and shows
 * a version dialog for unsupported app versions. Failure responses pass through overridable hooks:
 * handleError can take over first, then status codes choose a handler, and most handlers end in
 * commonResponseHandle. That method shows the server's Error text when the body is a JSON object
 * that has it, and a default message otherwise.
 */
package com.ralvadex.dm.lib.sys;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.dialogs.AppStatusDialog;
import com.ralvadex.dm.lib.network.NoConnectivityException;
import com.ralvadex.dm.lib.network.UnsupportedVersionException;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.io.IOUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetworkErrorHandler {
    Activity context;

    public NetworkErrorHandler(@NonNull Activity context) {
        this.context = context;
    }

    /**
     * Branches are tried in order, so the offline test runs before the version test: an
     * UnsupportedVersionException raised while offline shows only the no-internet warning. Any
     * throwable matching no branch is only printed.
     */
    public void handleThrowable(Throwable t) {
        if (t instanceof HttpException) {
            Response r = ((HttpException) t).response();
            if (r != null) {
                handleFailureResponse(r);
            }
        } else if (t instanceof NoConnectivityException || Utils.isOnline(context) == 0) {
            UIUtils.showWarning(context.getString(R.string.Message_NoInternetConnection), context);
        } else if (t instanceof UnsupportedVersionException) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showUnsupportedVersionDialogIfNeed();
            } else {
                new AppStatusDialog(context, ((UnsupportedVersionException) t).getStatus()).show();
            }
        }
        // Runs for every throwable, after any message or dialog was shown.
        t.printStackTrace();
    }

    protected void handleFailureResponse(Response response) {
        // Returning true from the hook skips all status-code handling below.
        if (handleError(response)) return;
        // 401 and 403 both go to the auth path. 500, 404 and 409 each have their own hook, which
        // by default shows the common error; other codes, such as 400, go straight to the common
        // error.
        if (response.code() == 401 || response.code() == 403) {
            handleUnauthorizedError(response);
        } else if (response.code() == 500) {
            handleServerError(response);
        } else if (response.code() == 404) {
            handleNotFound(response);
        } else if (response.code() == 409) {
            handleConflictError(response);
        } else {
            commonResponseHandle(response);
        }
    }

    protected void commonResponseHandle(Response response) {
        UIUtils.showError(getServerErrorString(response), context);
    }

    /**
     * Passes the user store and Activity to AuthUtils.handleUnauth; the response itself is not
     * read.
     */
    protected void handleUnauthorizedError(Response response) {
        AuthUtils.handleUnauth(UserStore.getInstance(), context);
    }

    protected void handleServerError(Response response) {
        commonResponseHandle(response);
    }

    protected void handleNotFound(Response response) {
        commonResponseHandle(response);
    }

    protected void handleConflictError(Response response) {
        commonResponseHandle(response);
    }

    /**
     * Subclasses may override to handle the response themselves;
     * returning true skips the default handling.
     */
    protected boolean handleError(Response response) {
        return false;
    }

    /**
     * Fallback message used when the error body is missing, empty, unreadable or gives no Error
     * text; subclasses can change it per response.
     */
    protected String getErrorString(Response response) {
        return context.getResources().getString(R.string.Message_ServerError);
    }

    protected String getServerErrorString(Response response) {
        String error = getErrorString(response);
        if (response.errorBody() == null)
            return error;
        try {
            // The error body is read as a stream, which can usually be consumed only once, so this
            // method should not be called twice on one response.
            String response_body = IOUtils.toString(response.errorBody().byteStream());
            JSONTokener tokener = new JSONTokener(response_body);
            // An empty body has no value to parse, so the default is returned.
            if (!tokener.more()) {
                return error;
            }

            Object responseValue = tokener.nextValue();
            // Only a JSON object is used. For example, a body holding an object with Error set to
            // "Car not found" shows that text, while an array or plain string body keeps the
            // default.
            if (responseValue instanceof JSONObject) {
                error = ((JSONObject) responseValue).optString("Error", error);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }
}
