/*
 * Handles network errors by reacting to HTTP 403 alone: it notifies the activity that device
 * access was lost and returns true, while every other code returns false.
 */
package com.ralvadex.dm.lib.sys;

import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.BaseActivity;

import retrofit2.Response;

public class TelematicsNetworkErrorHandler extends NetworkErrorHandler {

    private BaseActivity baseActivity;

    public TelematicsNetworkErrorHandler(@NonNull BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    @Override
    protected boolean handleError(Response response) {
        switch (response.code()) {
            case 403:
                // The null check guards the field even though the constructor parameter is marked
                // NonNull.
                if (baseActivity != null) baseActivity.lostAccessDevice();
                return true;
        }
        return false;
    }
}
