/*
 * Keeps the device's FCM token registered with the app's server. startRegistration enqueues
 * RegistrationJobIntentService, which fetches a token, saves it to Preferences and calls
 * pushSubscribe. registerOnServer and reRegister reuse the token saved there. Each server call
 * runs on the io scheduler, reports back on the main thread, and is skipped unless UserStore says
 * the user is verified.
 */
package com.ralvadex.dm.lib.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.domain.PushSubscription;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FCMUtils {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST  = 9000;
    private static final String TAG = "FCM";

    /**
     * Start service that getting FCM token
     */
    public static void startRegistration(Context context) {
        Log.d(TAG, "FCM Launch registration service");
        RegistrationJobIntentService.enqueueWork(context, new Intent());
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other code is logged, split by whether
     * Play Services calls it user-resolvable, and returns false without showing a resolution
     * dialog.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Log.e(TAG, "Google Play Services is NOT available! Returned code is " + resultCode);
            } else {
                Log.e(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * If a token is stored, it is unsubscribed on the server, and registration restarts only after
     * that succeeds, so a fresh token is fetched and subscribed. If the stored token is empty,
     * registration starts at once.
     */
    public static void reRegister(Context context) {
        String refreshedToken = Preferences.loadFCMToken(context);
        Log.e(TAG, "Token is " + (!refreshedToken.isEmpty() ? "present" : "empty"));
        if (!refreshedToken.isEmpty()) {
            Log.d(TAG, "Unregister token");
            pushReSubscribe(refreshedToken, context);
        } else {
            Log.e(TAG, "Start registration");
            startRegistration(context);
        }
    }

    /**
     * Subscribes the stored token without fetching a new one. An empty token falls back to the
     * registration job, which saves a token and then subscribes it.
     */
    public static void registerOnServer(Context context) {
        String refreshedToken = Preferences.loadFCMToken(context);
        Log.e(TAG, "Token is " + (!refreshedToken.isEmpty() ? "present" : "empty"));
        if (!refreshedToken.isEmpty()) {
            pushSubscribe(refreshedToken);
        } else {
            Log.e(TAG, "Start registration");
            startRegistration(context);
        }
    }

    @SuppressLint("CheckResult")
    private static void pushReSubscribe(String token, Context context) {
        // Registration is not restarted when the user is not verified or when the unsubscribe
        // fails; the failure is only logged.
        if (UserStore.getInstance().isUserVerified()) {
            DmApplication.getApp().getApi().pushUnsubscribe(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        Log.d(TAG, "Success token unregistration");
                        startRegistration(context);
                    }, (e) -> Log.e(TAG, "Failed token unregistration"));
        }
    }




    /**
     * Only unsubscribes and logs the outcome, with no follow-up registration.
     */
    @SuppressLint("CheckResult")
    public static void pushUnSubscribe(String token) {
        if (UserStore.getInstance().isUserVerified()) {
            DmApplication.getApp().getApi().pushUnsubscribe(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Log.d(TAG, "Success token unregistration"),
                            (e) -> Log.e(TAG, "Failed token unregistration"));
        }
    }

    /**
     * Package-private so the registration job can call it once a token is saved. The subscription
     * sends Settings.PACKAGE_NAME along with the token.
     */
    @SuppressLint("CheckResult")
    static void pushSubscribe(String token) {
        if (UserStore.getInstance().isUserVerified()) {
            DmApplication.getApp().getApi().pushSubscribe(new PushSubscription(Settings.PACKAGE_NAME, token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Log.d(TAG, "Success token registration on server"),
                            (e) -> Log.e(TAG, "Failed token registration "));

        }
    }
}
