/*
 * Every public entry ends in the three-argument startAuthActivity, which brings an existing
 * AuthActivity to the front instead of stacking a new one. It replaces the requested state with
 * FULL whenever UserStore reports that authentication was skipped. startAuthIfNeeded and
 * handleUnauth read the passed UserStore to choose which flow to open.
 */
package com.ralvadex.dm.lib.sys;

import android.app.Activity;
import android.content.Intent;

import com.ralvadex.dm.lib.AuthActivity;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenter;
import com.ralvadex.dm.lib.stores.user.UserStore;

/**
 * Opens AuthActivity in a given start state, with request code ACTIVITY_REGISTRATION or
 * ACTIVITY_UNAUTHORISED to tell the results apart.
 */
public class AuthUtils {

    public static void startAuthRegistration(Activity activity) {
        startAuthActivity(activity, AuthPresenter.AuthStartState.FULL);
    }

    public static void startPinConfirmation(Activity activity) {
        // PIN confirmation uses the same request code as handleUnauth, so callers handle both
        // results in one place.
        startAuthActivity(activity, AuthPresenter.AuthStartState.PIN_CONFIRMATION, Settings.ACTIVITY_UNAUTHORISED);
    }

    public static void startChangePin(Activity activity) {
        startAuthActivity(activity, AuthPresenter.AuthStartState.PIN_CHANGING);
    }

    public static void startChangePhone(Activity activity) {
        startAuthActivity(activity, AuthPresenter.AuthStartState.PHONE_CHANGING);
    }

    public static void startAccountRemoving(Activity activity) {
        startAuthActivity(activity, AuthPresenter.AuthStartState.ACCOUNT_REMOVING);
    }

    /**
     * Default for registration, PIN change, phone change and account removal, so all of their
     * results come back under ACTIVITY_REGISTRATION.
     */
    private static void startAuthActivity(Activity activity, AuthPresenter.AuthStartState state) {
        startAuthActivity(activity, state, Settings.ACTIVITY_REGISTRATION);
    }

    /**
     * The skipped-auth override applies to every flow: for example, startChangePin after a skipped
     * registration still opens in the FULL state.
     */
    private static void startAuthActivity(Activity activity, AuthPresenter.AuthStartState state, int requestCode) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // check if registration was skipped
        // if yes - must start from first step every time
        if (!UserStore.getInstance().isAuthSkipped()) {
            intent.putExtra("start_state", state);
        } else {
            intent.putExtra("start_state", AuthPresenter.AuthStartState.FULL);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Registration is checked before the closed session, so a user who needs registration never
     * gets PIN confirmation. Returns true when AuthActivity was started and false when the caller
     * may go on.
     */
    public static boolean startAuthIfNeeded(UserStore userStore, Activity activity) {

        if (userStore.isRegistrationNeed()) {
            startAuthRegistration(activity);
            return true;
        } else if (userStore.isSessionClosed()) {
            startPinConfirmation(activity);
            return true;
        }
        return false;
    }

    /**
     * Verified users only re-enter their PIN, while others go through the full flow. Both return
     * under ACTIVITY_UNAUTHORISED, and the skipped-auth override still applies.
     */
    public static void handleUnauth(UserStore userStore, Activity activity) {

        if (userStore.isUserVerified()) {
            startAuthActivity(activity, AuthPresenter.AuthStartState.PIN_CONFIRMATION, Settings.ACTIVITY_UNAUTHORISED);
        } else {
            startAuthActivity(activity, AuthPresenter.AuthStartState.FULL, Settings.ACTIVITY_UNAUTHORISED);
        }
    }
    
}
