/*
 * Checks the current PIN and, when it matches, moves the auth state to PIN creation so a new PIN
 * can be set. Validation goes through the user store and its result is handled on the main thread.
 * A false result and any error both show the same failure on the view. Back always leaves the
 * flow, whatever the current state.
 */
package com.ralvadex.dm.lib.presenters.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.sys.BaseViewErrorHandler;
import com.ralvadex.dm.lib.sys.ProgressViewSingleObserver;
import com.ralvadex.dm.lib.views.AuthView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthPresenterPinChanging extends AuthPresenterImpl {

    public AuthPresenterPinChanging(@NonNull AuthView view,
                                    @NonNull AuthRepository repository,
                                    SharedPreferences sp,
                                    Context context) {
        super(view, repository, sp, context);
    }

    @Override
    public void init() {
        super.init();
        authView.showBackNavigation(AuthView.NavigationType.CLOSE);
    }

    @Override
    public AuthState getInitState() {
        return AuthState.PIN_INPUT;
    }

    @Override
    public void enterPin(String pin) {
        registerDisposable(
                userStore.isPinValid(pin)
                    .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context)){
                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull Boolean valid) {
                                super.onSuccess(valid);
                                // A false result keeps the user on PIN input; true pushes
                                // PIN_CREATION and keeps the close control.
                                if (!valid){
                                    authView.showPinInputFailed();
                                } else {
                                    pushState(AuthState.PIN_CREATION);
                                    authView.showBackNavigation(AuthView.NavigationType.CLOSE);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // super.onError runs first so the base observer's own error
                                // handling still happens, then the PIN-specific failure is shown.
                                super.onError(e);
                                authView.showPinInputFailed();
                            }
                        })
        );
    }

    @Override
    public void navigateBackPressed() {
        // Does not call super, so back from PIN creation ends the flow instead of returning to PIN
        // input.
        authView.stopAuth();
    }

}
