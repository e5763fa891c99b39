/*
 * Runs the app status check through TechSupportApi and remembers the last status it emitted, so
 * the synchronous query methods can answer without subscribing. appStatus stays null until the
 * stream emits. Until then, getAppCheckingStatus returns null and every boolean query returns
 * false. Calling checkApp and subscribing is what fills the field.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.AppStatus;
import com.ralvadex.dm.lib.network.TechSupportApi;
import com.ralvadex.dm.lib.sys.OnErrorRetryCache;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class TechSupportStore {
    private Observable<AppStatus.Status> checkAppObservable;
    private AppStatus.Status appStatus = null;
    private boolean isNonBlockingNewVersionDialogShowed = false;

    public TechSupportStore(TechSupportApi api) {
        // Built once per store, so every checkApp call subscribes to the same wrapped stream;
        // doOnNext records each status as it passes, for any subscriber.
        checkAppObservable = OnErrorRetryCache.from(
                api.checkApp()
                   .map(AppStatus::getStatus))
                   .subscribeOn(Schedulers.io())
                   .doOnNext((status)-> appStatus = status);
    }

    public AppStatus.Status getAppCheckingStatus() {
        return appStatus;
    }

    public boolean isAppChecked() {
        return appStatus != null;
    }

    public boolean isAppNotActual() {
        // Any known status other than ACTUAL counts, including UPDATES_AVAILABLE and both
        // unsupported values.
        return appStatus != null && appStatus != AppStatus.Status.ACTUAL;
    }

    public boolean isAppUnsupported() {
        return appStatus != null && (appStatus == AppStatus.Status.UNSUPPORTED || appStatus == AppStatus.Status.UNSUPPORTED_API_VERSION);
    }

    public boolean isUpdatesAvailable() {
        return appStatus != null && appStatus == AppStatus.Status.UPDATES_AVAILABLE;
    }

    public void setNonBlockingNewVersionDialog(boolean firstTime) {
        // Stores the flag under the name firstTime exactly as given.
        isNonBlockingNewVersionDialogShowed = firstTime;
    }

    public boolean isNonBlockingNewVersionDialogShowed() {
        // The stored flag only counts while the status is UPDATES_AVAILABLE; with any other
        // status, or none, this returns false.
        return isUpdatesAvailable() && isNonBlockingNewVersionDialogShowed;
    }

    public Single<AppStatus.Status> checkApp() {
        // Takes the first status the shared stream emits; if the stream completes without one, the
        // Single fails with NoSuchElementException.
        return checkAppObservable.firstOrError();
    }
}
