/*
 * Removes the stored account once the user confirms it with their PIN. The flow starts at PIN
 * entry with a close button. A valid PIN deletes the user through the user store, then clears
 * local user data and asks the view to restart authorization. A wrong PIN, or any failure in the
 * chain, shows the PIN failure message. Pressing back stops authorization instead of restarting
 * it.
 */
package com.ralvadex.dm.lib.presenters.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.sys.BaseViewErrorHandler;
import com.ralvadex.dm.lib.sys.ProgressViewSingleObserver;
import com.ralvadex.dm.lib.views.AuthView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthPresenterAccountRemoving extends AuthPresenterImpl {

    public AuthPresenterAccountRemoving(@NonNull AuthView authView,
                                        @NonNull AuthRepository authRepository,
                                        SharedPreferences sharedPreferences, Context context) {
        super(authView, authRepository, sharedPreferences, context);
    }

    @Override
    public AuthState getInitState() {
        return AuthState.PIN_INPUT;
    }

    @Override
    public void init() {
        // Replaces the base no-op init and is called by the superclass constructor right after the
        // initial PIN_INPUT state is pushed.
        authView.showBackNavigation(AuthView.NavigationType.CLOSE);
    }

    @Override
    public void enterPin(String pin) {
        // The PIN is checked through the user store rather than the repository used by the base
        // enterPin, and later steps run on the io scheduler.
        registerDisposable(userStore.isPinValid(pin)
                .observeOn(Schedulers.io())
                .flatMap((Boolean pinIsValid) -> {
                    // An invalid PIN short-circuits with false, so no deletion is attempted and
                    // onSuccess shows the failure.
                    if (!pinIsValid)
                        return Single.just(pinIsValid);

                    return userStore
                            .deleteUser()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                userStore.clearUserData();
                                authView.restartAuth();
                            })
                            .andThen(new SingleSource<Boolean>() {
                                @Override
                                public void subscribe(@io.reactivex.annotations.NonNull SingleObserver<? super Boolean> observer) {
                                    Single
                                            .just(true)
                                            .subscribe(observer);
                                }
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context)) {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean result) {
                        super.onSuccess(result);

                        if (!result)
                            authView.showPinInputFailed();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Errors such as a failed deletion are also shown as a PIN failure, after
                        // the base error handling.
                        authView.showPinInputFailed();
                    }
                }));
    }


    @Override
    public void navigateBackPressed() {
        // Back closes the whole flow instead of restarting it as the base class does.
        authView.stopAuth();
    }
}
