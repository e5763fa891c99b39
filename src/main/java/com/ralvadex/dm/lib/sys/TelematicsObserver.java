/*
 * A DefaultDisposable tied to an activity whose errors go through a TelematicsNetworkErrorHandler,
 * built from that activity unless one is supplied.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

public class TelematicsObserver<T> extends DefaultDisposable<T> {

    public TelematicsObserver(BaseActivity baseActivity) {
        super(baseActivity, new TelematicsNetworkErrorHandler(baseActivity));
    }

    public TelematicsObserver(BaseActivity baseActivity, TelematicsNetworkErrorHandler errorHandler) {
        super(baseActivity, errorHandler);
    }
}
