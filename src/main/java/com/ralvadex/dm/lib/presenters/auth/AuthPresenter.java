package com.ralvadex.dm.lib.presenters.auth;

import com.ralvadex.dm.lib.presenters.BasePresenter;

/**
 * Contract for the auth screens; subclasses pick the first state and the back behaviour.
 */
public interface AuthPresenter extends BasePresenter {

    /**
     * Screens of the auth flow; AuthPresenterImpl keeps them on a stack.
     */
    enum AuthState {
        PHONE_INPUT,
        SMS_INPUT,
        PIN_CREATION,
        PIN_INPUT,
        PIN_LOCK,
        NAME_EDIT,
        VIN_INPUT}

    //login với phone number
    void submitPhone(String phone);
    //skip dữ liệu của user
    void skipAuth();
    //login
    void submitSms(String sms);
    //reload lại sms login
    void resendCode();
    //nhập pin
    void enterPin(String pin);
    //lưu tên và họ của người dùng
    void saveNameAndSurname(String name, String surname);
    //goto màn hình trước
    void goBack();
    //lưu pin
    void savePin(String pin);
    //attach dấu vân tay
    void attachFingerprint();
    //bỏ qua dấu vân tay
    void skipFingerprintAttach();
    //khởi tạo
    void init();
    //trạng thái đăng nhập ban đầu
    AuthState getInitState();

    //start login full flow support
    enum AuthStartState {FULL, PIN_CONFIRMATION, PIN_CHANGING, PHONE_CHANGING, ACCOUNT_REMOVING}

    /**
     * Chooses between the VIN check and the SMS check depending on device activation.
     */
    void forgotPin();

    void navigateBackPressed();

    void fingerprintResponse(boolean attach);

    void startNewAuth();

    void submitVin(String vin);

    void restartAuth();
}
