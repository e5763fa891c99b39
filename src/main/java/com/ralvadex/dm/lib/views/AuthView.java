/*
 * Declares what an authentication screen must offer: switching between phone, name, SMS code, PIN,
 * VIN and fingerprint steps, reporting failed PIN or SMS input, locking PIN entry until a Date,
 * and exposing both PIN fields as RxJava Observables of strings. It also controls the title and
 * navigation, and inherits errors, progress and button control from BaseView.
 */
package com.ralvadex.dm.lib.views;

import android.support.annotation.StringRes;

import io.reactivex.Observable;

import java.util.Date;

public interface AuthView extends BaseView {

    public enum NavigationType {BACK, CLOSE, LOGOUT}

    void showPhoneInput();

    void showNameAndSurnameInput();

    void showPinCreation();

    void showPinInput();

    void setSmsCodeInputPhone(String phone);

    void showSmsCodeInput();

    void showVinInput();

    void showFingerprintInvitation();

    void showFingerprintDialog();

    void showPinInputFailed();

    void showSmsInvalid();

    void lockPinUntil(Date deadline);

    void activateSavePinButton(boolean activate);

    Observable<String> getPin();

    Observable<String> getPinRepeat();

    void restartAuth();

    void finishAuth();

    void stopAuth();

    void showTitle(@StringRes int title);

    void hideBackNavigation();

    void showBackNavigation(NavigationType type);

    void hideBack();

    void hideSkip();

}
