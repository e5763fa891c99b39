package com.ralvadex.dm.lib.sys;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.ActivateDeviceActivity;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.io.IOUtils;
import com.google.gson.reflect.TypeToken;

import remoto.library.api.model.ActivationError;
import remoto.library.api.model.ActivationLock;
import remoto.library.utils.Log;

import retrofit2.Response;

/**
 * Error handler for the device activation screen; the context passed in must be an
 * ActivateDeviceActivity, since several overrides cast it without checking.
 */
public class ActivationNetworkErrorHandler extends NetworkErrorHandler {

    public ActivationNetworkErrorHandler(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void handleThrowable(Throwable throwable) {
        // The base handling runs first, then the activity is sent back to the registration
        // fragment for every kind of failure.
        super.handleThrowable(throwable);
        ((ActivateDeviceActivity) context).returnToRegistrationDeviceFragment();
    }

    @Override
    protected void handleConflictError(Response response) {
        // try to get the lock info from the server if we have message
        try {
            // the error body is parsed manually into a typed error response
            TypeToken<ErrorResponse<ActivationLock>> token = new TypeToken<ErrorResponse<ActivationLock>>() {
            };
            // The error body is a stream and can only be read once per response, so this handler
            // and getServerErrorString each parse a separate response.
            ErrorResponse<ActivationLock> errorResponse = DmApplication.getApp().getGson().fromJson(IOUtils.toString(response.errorBody().byteStream()), token.getType());

            // A missing body, bad JSON or a null error field throws here and is swallowed below,
            // so the activation is then simply not locked.
            Log.logStr(ActivationNetworkErrorHandler.class.getSimpleName(), errorResponse.getError().getMessage());
            ((ActivateDeviceActivity) context).lockActivation(errorResponse.getError());
        } catch (Exception e) {
            // in case of exception we just don't do anything
        }
    }

    @Override
    protected String getServerErrorString(Response response) {

        // The generic message is the fallback, kept when the body cannot be parsed.
        String message = getErrorString(response);

        // try to get an error message from the server if we have message
        try {
            // the error body is parsed manually into a typed error response
            TypeToken<ErrorResponse<ActivationError>> token = new TypeToken<ErrorResponse<ActivationError>>() {
            };
            ErrorResponse<ActivationError> errorResponse = DmApplication.getApp().getGson().fromJson(IOUtils.toString(response.errorBody().byteStream()), token.getType());

            Log.logStr(ActivationNetworkErrorHandler.class.getSimpleName(), errorResponse.getError().getMessage());

            // A VIN conflict gets a local string; any other code shows the server's own message
            // text.
            message = errorResponse.getError().getCode() == ActivationError.Code.VIN_CONFLICT
                    ? context.getString(R.string.vin_conflict) : errorResponse.getError().getMessage();
        } catch (Exception e) {
            // in case of exception we just don't do anything
        }
        return message;
    }

}
