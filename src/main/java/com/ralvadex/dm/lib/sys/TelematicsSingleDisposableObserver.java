/*
 * A single-value observer whose errors go through a TelematicsNetworkErrorHandler; the activity is
 * used only to build that handler.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.BaseActivity;

public class TelematicsSingleDisposableObserver<T> extends DefaultDisposableSingleObserver<T> {

    public TelematicsSingleDisposableObserver(BaseActivity baseActivity) {
        super(new TelematicsNetworkErrorHandler(baseActivity));
    }

    public TelematicsSingleDisposableObserver(TelematicsNetworkErrorHandler errorHandler) {
        super(errorHandler);
    }
}
