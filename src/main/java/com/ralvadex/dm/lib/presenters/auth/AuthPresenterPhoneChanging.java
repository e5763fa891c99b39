/*
 * Runs the phone-number change flow on top of the shared auth presenter. It opens on phone input
 * and sends the cleaned number to the user store. When the server accepts it, the flow moves to
 * SMS input, where the code is checked against the new number. The newPhone field carries the
 * cleaned number from submitPhone to submitSms and resendSms, so submitPhone must run first.
 * Network results are observed on the main thread, and status codes 400 and 409 are mapped to
 * specific messages instead of the default error handling.
 */
package com.ralvadex.dm.lib.presenters.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.sys.BaseViewErrorHandler;
import com.ralvadex.dm.lib.sys.ProgressViewCompletableObserver;
import com.ralvadex.dm.lib.sys.ProgressViewSingleObserver;
import com.ralvadex.dm.lib.sys.TextUtils;
import com.ralvadex.dm.lib.views.AuthView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Response;

public class AuthPresenterPhoneChanging extends AuthPresenterImpl {

    /**
     * Cleaned number from the latest submitPhone call. It is set before the request, so it holds
     * the number even if the request fails. It stays null until then, which makes resendSms do
     * nothing.
     */
    private String newPhone = null;

    public AuthPresenterPhoneChanging(@NonNull AuthView view,
                                      @NonNull AuthRepository repository,
                                      SharedPreferences sp,
                                      Context context) {
        super(view, repository,sp, context);
    }

    @Override
    public void init() {
        super.init();
        // A phone change offers no skip, and its first screen shows a close control rather than
        // back.
        authView.hideSkip();
        authView.showBackNavigation(AuthView.NavigationType.CLOSE);
        authView.showTitle(R.string.change_phone);
    }

    @Override
    public AuthState getInitState() {
        return AuthState.PHONE_INPUT;
    }

    @Override
    public void submitPhone(String phone) {
        String clearedPhone = TextUtils.clearPhoneNumber(phone);
        newPhone = clearedPhone;
        Completable completable = userStore.changePhone(clearedPhone);
        registerDisposable(completable
            .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewCompletableObserver(authView, new BaseViewErrorHandler(authView, context) {

                    @Override
                    protected void handleFailureResponse(Response response) {
                        // A 400 is split in two. If the cleaned number equals the phone already
                        // held by the auth repository, the user entered their current number;
                        // otherwise the number is reported as incorrect.
                        if (response.code() == 400){
                            if (clearedPhone.equals(authRepository.getPhone())) {
                                authView.showError(null, context.getString(R.string.same_phone), null);
                            } else {
                                authView.showError(null, context.getString(R.string.incorrect_phone), null);
                            }
                        } else if (response.code() == 409){
                            // A 409 means the number already belongs to another account; any other
                            // failure code falls through to the base handler.
                            authView.showError(null, context.getString(R.string.phone_exists), null);
                        } else {
                            super.handleFailureResponse(response);
                        }
                    }
                }) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Once the server accepts the number, the SMS step is pushed and
                            // navigation switches from close to back so the user can return to
                            // phone input. The view is given the phone as typed, not the cleaned
                            // form.
                            pushState(AuthState.SMS_INPUT);
                            authView.setSmsCodeInputPhone(phone);
                            authView.showBackNavigation(AuthView.NavigationType.BACK);
                        }
                    }));
    }

    @Override
    public void submitSms(String code) {

        // A null code sends no request and shows nothing.
        if (code != null) {
            registerDisposable(
                    userStore.checkNewPhoneCode(code)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context) {
                                @Override
                                protected void handleFailureResponse(Response response) {
                                    // The code check can also report the number as taken with 409.
                                    if (response.code() == 409){
                                        authView.showError(null, context.getString(R.string.phone_exists), null);
                                    } else {
                                        super.handleFailureResponse(response);
                                    }
                                }
                            }) {
                                @Override
                                public void onSuccess(@io.reactivex.annotations.NonNull Boolean valid) {
                                    super.onSuccess(valid);
                                    if (valid) {
                                        // The new number is written to the store's user only after
                                        // a valid code, so a rejected or failed check leaves the
                                        // old phone in place.
                                        userStore.getUser().setPhone(newPhone);
                                        authView.finishAuth();
                                    } else {
                                        authView.showSmsInvalid();
                                    }
                                }
                            }));
        }
    }

    @Override
    protected void resendSms(String phone) {
        // Resending repeats changePhone with the number stored by submitPhone; the phone argument
        // is not used.
        if (newPhone != null) {
            registerDisposable(
                    userStore.changePhone(newPhone)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ProgressViewCompletableObserver(authView, new BaseViewErrorHandler(authView, context))));
        }
    }

    @Override
    public void navigateBackPressed() {
        // At phone input, back ends the whole flow; from SMS input the base class handles stepping
        // back.
        if (isInitState()) authView.stopAuth();
        else super.navigateBackPressed();
    }

}
