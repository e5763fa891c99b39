/*
 * Drives the complete sign-in flow, starting from phone number entry. On init it hides back
 * navigation, sets the authorization title and removes any saved fingerprint. After a PIN is saved
 * or a fingerprint answer is given, it either finishes authorization or pushes the name editing
 * step when the stored user lacks a first or last name. Saving the name finishes authorization.
 * Back is ignored on the first screen.
 */
package com.ralvadex.dm.lib.presenters.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.sys.BaseViewErrorHandler;
import com.ralvadex.dm.lib.sys.FingerprintUtils;
import com.ralvadex.dm.lib.sys.ProgressViewCompletableObserver;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.views.AuthView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthPresenterFullFlow extends AuthPresenterImpl {

    public AuthPresenterFullFlow(@NonNull AuthView authView,
                                 @NonNull AuthRepository authRepository,
                                 SharedPreferences sharedPreferences, Context context) {

        super(authView, authRepository, sharedPreferences, context);
    }

    @Override
    public AuthState getInitState() {
        return AuthState.PHONE_INPUT;
    }

    @Override
    public void init() {
        authView.hideBackNavigation();
        authView.showTitle(R.string.authorization);
        // Also runs on restartAuth and startNewAuth, since both call init again.
        FingerprintUtils.removeFingerprint(context);
    }

    @Override
    protected void toNameEditIfNeed() {
        // A phone that submitPhone found already registered skips the name step entirely.
        if (isAlreadyPhoneRegistered) {
            authView.finishAuth();
        } else if (userStore.getUser() != null &&
                !Utils.isNullOrEmpty(userStore.getUser().getName()) &&
                !Utils.isNullOrEmpty(userStore.getUser().getLastName())) {

            authView.finishAuth();
        } else {
            // Reached when no user is stored or the name or last name is null or empty.
            pushState(AuthState.NAME_EDIT);
            authView.showBackNavigation(AuthView.NavigationType.BACK);
        }
    }

    @Override
    public void fingerprintResponse(boolean attach) {
        // This flag is set only when the phone was already registered, so that path finishes
        // directly whatever the attach answer was.
        if (shouldFingerprintRequest) {
            app.setBG(false);
            authView.finishAuth();
        } else {
            super.fingerprintResponse(attach);
        }
    }

    @Override
    public void saveNameAndSurname(String name, String surname) {
        registerDisposable(userStore
                .saveUserData(name, surname)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewCompletableObserver(authView,
                        new BaseViewErrorHandler(authView, context)) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        authView.finishAuth();
                    }
                }));
    }

    @Override
    public void navigateBackPressed() {
        // On the initial PHONE_INPUT state back does nothing; on any later step the base class
        // restarts the flow.
        if (!isInitState()) {
            super.navigateBackPressed();
        }
    }
}
