/*
 * Shared state machine behind the authorization screens. Steps are kept as a stack of AuthState
 * values: pushState and popState update it, and showState tells the view which input to display.
 * Each user action runs a repository or user store call, and its result, observed on the main
 * thread, decides which state is pushed next. Fields such as isAlreadyPhoneRegistered,
 * shouldFingerprintRequest, isPinForgotten and the last entered pin carry context between steps.
 * Every subscription goes into one CompositeDisposable that unregister clears, and subclasses
 * choose the starting state and override the init, navigation and completion hooks.
 */
package com.ralvadex.dm.lib.presenters.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.BaseViewErrorHandler;
import com.ralvadex.dm.lib.sys.DefaultViewCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultViewSingleObserver;
import com.ralvadex.dm.lib.sys.FingerprintUtils;
import com.ralvadex.dm.lib.sys.ProgressViewCompletableObserver;
import com.ralvadex.dm.lib.sys.ProgressViewSingleObserver;
import com.ralvadex.dm.lib.sys.TextUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.views.AuthView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AuthPresenterImpl implements AuthPresenter {

    protected UserStore userStore = UserStore.getInstance();


    protected AuthView authView;
    protected AuthRepository authRepository;
    protected SharedPreferences sharedPreferences;
    protected Context context;

    protected DmApplication app = DmApplication.getApp();

    /**
     * Stack of shown steps with the initial state at the bottom; restartAuth reads index 0 to know
     * where to return.
     */
    protected List<AuthState> authStates = new ArrayList<>();
    /**
     * Set by forgotPin so that resendCode repeats the forgot-PIN request instead of re-checking
     * the phone.
     */
    protected boolean isPinForgotten = false;

    //check phone number registration flag
    protected boolean isAlreadyPhoneRegistered = false;

    /**
     * Set when submitPhone finds the phone already registered; a valid PIN may then lead to the
     * fingerprint invitation, and in the full flow a fingerprint answer finishes directly.
     */
    protected boolean shouldFingerprintRequest = false;

    /**
     * Last PIN entered or saved; attachFingerprint stores it with the fingerprint and does nothing
     * while it is null, which skipFingerprintAttach forces.
     */
    private String pin;

    public AuthPresenterImpl(@NonNull AuthView authView,
                             @NonNull AuthRepository authRepository,
                             SharedPreferences sharedPreferences, Context context) {

        this.authView = authView;
        this.authRepository = authRepository;
        this.sharedPreferences = sharedPreferences;
        this.context = context;

        // getInitState and init are overridable yet called from the constructor, so subclass
        // overrides run before the subclass constructor body; the subclasses rely only on
        // inherited fields here.
        pushState(getInitState());
        init();
    }

    @Override
    public void init() {
        //do nothing
    }

    @NonNull
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void registerDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void unregister() {
        // clear disposes the current subscriptions but leaves the container usable, so new ones
        // can be registered afterwards.
        compositeDisposable.clear();
    }

    //добавляем state в стек и показываем его
    protected void pushState(AuthState state) {
        // There is no duplicate check, so pushing the same state twice leaves two entries.
        authStates.add(state);
        showState(state);
    }

    protected void popState() {
        // The bottom entry is never removed, and with one or zero entries nothing happens.
        // Example: for [PHONE_INPUT, SMS_INPUT], pos is 1, so SMS_INPUT is removed and PHONE_INPUT
        // is shown again.
        int pos = authStates.size() - 1;
        if (pos > 0) {
            authStates.remove(pos);
            showState(authStates.get(pos - 1));
        }
    }

    protected AuthState getCurrentState() {
        // Falls back to the initial state on an empty stack, which makes isInitState true in that
        // case.
        return authStates.size() > 0 ? authStates.get(authStates.size() - 1) : getInitState();
    }

    protected boolean isInitState() {
        return getInitState() == getCurrentState();
    }

    private void showState(AuthState state) {
        // PIN_LOCK has no case, so pushing it changes nothing on screen.
        switch (state) {
            case PHONE_INPUT:
                authView.showPhoneInput();
                break;
            case SMS_INPUT:
                authView.showSmsCodeInput();
                break;
            case PIN_INPUT:
                authView.showPinInput();
                break;
            case PIN_CREATION:
                authView.showPinCreation();

                // The save button is enabled only when the PIN is non-empty and the repeat equals
                // it: "1234" with "1234" gives true, "1234" with "123" gives false.
                // startWith(false) keeps the button off until both fields have emitted, and
                // distinctUntilChanged skips repeated identical values.
                registerDisposable(Observable.combineLatest(authView.getPin(), authView.getPinRepeat(), (pinValue, pinRepeatValue) -> {
                    return !pinValue.isEmpty() && pinRepeatValue.equals(pinValue);
                })
                        .distinctUntilChanged()
                        .startWith(Boolean.FALSE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((valid) -> authView.activateSavePinButton(valid)));


                break;
            case NAME_EDIT:
                authView.showNameAndSurnameInput();
                break;
            case VIN_INPUT:
                authView.showVinInput();
                break;
        }
    }

    //------------------public---------------

    @Override
    public void submitPhone(String phone) {
        // The cleaned number is sent, and the flag is set in doOnSuccess before the switch to the
        // main thread, so it is already updated when onSuccess picks the next step.
        registerDisposable(authRepository
                .isPhoneRegistered(TextUtils.clearPhoneNumber(phone))
                .doOnSuccess((Boolean isAlreadyRegistered)->{isAlreadyPhoneRegistered = isAlreadyRegistered;})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context)) {

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean isAlreadyRegistered) {
                        super.onSuccess(isAlreadyRegistered);

                        // A new phone goes to SMS verification; a registered one goes to PIN entry
                        // with logout navigation.
                        if (!isAlreadyRegistered) {
                            pushState(AuthState.SMS_INPUT);
                            authView.setSmsCodeInputPhone(authRepository.getPhone());
                            authView.showBackNavigation(AuthView.NavigationType.BACK);
                        } else {
                            shouldFingerprintRequest = true;
                            //флаг того что с fingerprint пытаемся завершить
                            //запрашиваем pin и в случае успеха стартуем с fingerprint
                            pushState(AuthState.PIN_INPUT);
                            authView.showBackNavigation(AuthView.NavigationType.LOGOUT);
                        }
                    }
                }));
    }

    @Override
    public void skipAuth() {
        authRepository.skipAuth();
        userStore.clearUserData();
        UIUtils.startClearApp(context);

        // Runs after clearUserData and startClearApp, so the placeholder user and the empty
        // vehicle list are what the sources hold when the view stops.
        userStore.getUserDataSource().updateValue(User.getAnyUser());
        userStore.getUserVehiclesDataSource().updateValue(new ArrayList<>());

        authView.stopAuth();
    }


    @Override
    public void goBack() {
        navigateBackPressed();
    }

    @Override
    public void navigateBackPressed() {
        // By default back restarts the whole flow from its first step rather than popping a single
        // step.
        restartAuth();
    }

    @Override
    public void startNewAuth() {
        // Unlike restartAuth, this keeps user data and always starts from PHONE_INPUT, whatever
        // the subclass's initial state.
        authStates.clear();
        UIUtils.startClearApp(context);
        pushState(AuthState.PHONE_INPUT);
        authView.showTitle(R.string.authorization);

        init();
    }

    @Override
    public void restartAuth() {
        // The bottom of the stack is read before clearing; on an empty stack the subclass's
        // initial state is used.
        AuthState initState = !authStates.isEmpty() ? authStates.get(0) : getInitState();

        userStore.clearUserData();

        authStates.clear();
        pushState(initState);

        init();
    }


    @Override
    public void submitSms(String smsCode) {
        // Without a code, or without a phone stored by an earlier step, nothing is sent.
        if (smsCode == null || authRepository.getPhone() == null)
            return;

        registerDisposable(authRepository
                .checkSms(smsCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context)) {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean isSmsValid) {
                        super.onSuccess(isSmsValid);
                        if (isSmsValid) {
                            pushState(AuthState.PIN_CREATION);
                            authView.showBackNavigation(AuthView.NavigationType.BACK);
                        } else {
                            authView.showSmsInvalid();
                        }
                    }
                }));

    }

    @Override
    public void resendCode() {
        if (isPinForgotten) {
            registerDisposable(authRepository.forgotPin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultViewCompletableObserver(new BaseViewErrorHandler(authView, context)))
            );
        } else {
            resendSms(authRepository.getPhone());
        }
    }

    protected void resendSms(String phone) {
        // The code is re-requested by calling isPhoneRegistered again, and its result is used only
        // by DefaultViewSingleObserver.
        registerDisposable(authRepository
                .isPhoneRegistered(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultViewSingleObserver<>(new BaseViewErrorHandler(authView, context)))
        );
    }

    protected void toNameEditIfNeed() {
        // Base completion hook that finishes at once; the full flow overrides it to add the name
        // step.
        authView.finishAuth();
    }

    @Override
    public void savePin(String pin) {

        // An empty PIN is ignored without touching the store.
        if (pin.isEmpty())
            return;

        this.pin = pin;

        registerDisposable(userStore
                .savePin(pin)
                .observeOn(Schedulers.io())
                .doOnComplete(this::syncUserProfileUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewCompletableObserver(authView,
                        new BaseViewErrorHandler(authView, context)) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        app.setBG(false);
                        // Any stored fingerprint is switched off for each new PIN; the invitation
                        // follows only when the device supports fingerprints and has one enrolled.
                        FingerprintUtils.saveFingerprint(context, false);
                        authView.showSuccess(context.getString(R.string.new_pin_saved), () -> {
                            if (FingerprintUtils.fingerprintIsCompatibilityAndHasEnrolledFingerprints(DmApplication.getStaticContext())) {
                                authView.showFingerprintInvitation();
                            } else {
                                toNameEditIfNeed();
                            }
                        });
                    }
                }));
    }

    @Override
    public void attachFingerprint() {
        // There is nothing to attach without a PIN from savePin or enterPin.
        if (pin == null)
            return;

        FingerprintUtils.saveFingerprint(context, pin, true);
        fingerprintResponse(true);
    }

    @Override
    public void skipFingerprintAttach() {
        //remove possibility to save by user
        pin = null;
        FingerprintUtils.saveFingerprint(context, false);
        fingerprintResponse(false);
    }

    @Override
    public void fingerprintResponse(boolean attach) {
        toNameEditIfNeed();
    }

    @Override
    public void saveNameAndSurname(String name, String surname) {
        // Presenters that do not override this reject the name step with an exception.
        throw new UnsupportedOperationException();
    }

    //обрабатываем ввод PIN кода
    @Override
    public void enterPin(String pin) {
        // Kept before the check so attachFingerprint can use it after the fingerprint invitation.
        this.pin = pin;

        registerDisposable(authRepository
                .checkPin(pin)
                .observeOn(Schedulers.io())
                .doOnSuccess((Boolean pinIsValid) -> {
                    if (pinIsValid) {
                        //user update profile
                        if (!userStore.isUserProfileUpdated())
                            syncUserProfileUpdate();

                        //user update vehicles
                        if (!userStore.isUserVehiclesUpdated())
                            syncUserVehiclesUpdate();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context)) {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean pinIsValid) {
                        super.onSuccess(pinIsValid);
                        if (!pinIsValid) {
                            authView.showPinInputFailed();
                            // On a permanent lock the flow falls back to SMS entry and clears user
                            // data, keeping the phone by saving it before clearing and restoring
                            // it after. On a temporary lock the input is locked until the
                            // repository's time.
                            if (authRepository.isPinLockedPermanently()) {
                                pushState(AuthState.SMS_INPUT);
                                authView.setSmsCodeInputPhone(authRepository.getPhone());

                                authView.showError(context.getString(R.string.wrong_pin), context.getString(R.string.enter_sms_after_wrong_pin), null);

                                String phone = authRepository.getPhone();
                                userStore.clearUserData();
                                authRepository.setPhone(phone);
                            } else if (authRepository.isPinLocked()) {
                                authView.lockPinUntil(authRepository.pinLockedUntil());
                                authView.showError(context.getString(R.string.wrong_pin), context.getString(R.string.enter_pin_retry), null);
                            }
                        } else {
                            // The invitation appears only for an already registered phone, when it
                            // was not requested before and a fingerprint is enrolled; otherwise
                            // authorization finishes.
                            if (shouldFingerprintRequest && !FingerprintUtils.isRequested(context) && FingerprintUtils.fingerprintIsCompatibilityAndHasEnrolledFingerprints(DmApplication.getStaticContext())) {
                                authView.showFingerprintInvitation();
                            } else {
                                app.setBG(false);
                                authView.finishAuth();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        authView.showPinInputFailed();
                    }
                }));
    }

    @Override
    public void forgotPin() {
        registerDisposable(userStore
                .isUserDeviceActivated(authRepository.getPhone())
                .flatMap((Boolean deviceActivated) -> {
                    if (deviceActivated) {
                        return Single.just(true);
                    } else {
                        // andThen turns the completed request into a Single of false, so both
                        // branches have the same type.
                        return authRepository.forgotPin().andThen(new SingleSource<Boolean>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull SingleObserver<? super Boolean> observer) {
                                Single.just(false).subscribe(observer);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView, new BaseViewErrorHandler(authView, context)) {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean isActivated) {
                        super.onSuccess(isActivated);
                        // Set in both branches so a later resendCode repeats the forgot-PIN
                        // request.
                        isPinForgotten = true;
                        if (!isActivated) {
                            pushState(AuthState.SMS_INPUT);
                            authView.setSmsCodeInputPhone(authRepository.getPhone());
                            authView.showBackNavigation(AuthView.NavigationType.BACK);
                        } else {
                            pushState(AuthState.VIN_INPUT);
                            authView.showBackNavigation(AuthView.NavigationType.BACK);
                        }
                    }
                }));
    }

    @Override
    public void submitVin(String vin) {
        // The VIN is sent with the forgot-PIN request, and true moves on to SMS entry for the
        // code.
        registerDisposable(authRepository.forgotPin(vin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressViewSingleObserver<Boolean>(authView,
                        new BaseViewErrorHandler(authView, context)) {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Boolean vinIsValid) {
                        super.onSuccess(vinIsValid);
                        if (vinIsValid) {
                            pushState(AuthState.SMS_INPUT);
                            authView.setSmsCodeInputPhone(authRepository.getPhone());
                            authView.showBackNavigation(AuthView.NavigationType.BACK);
                        } else {
                            authView.showError(context.getString(R.string.incorrect_vin), context.getString(R.string.retry_vin), null);
                        }
                    }
                })
        );
    }


    private void syncUserProfileUpdate() {
        // Waits at most five seconds for the first reload value; timeouts and any other error are
        // swallowed, so the PIN flow goes on with whatever data the store holds.
        try {
            userStore
                    .getUserDataSource()
                    .reloadData()
                    .timeout(5, TimeUnit.SECONDS)
                    .blockingFirst();
        } catch (Throwable ex) {
            //ignore
        }
    }

    private void syncUserVehiclesUpdate() {
        // The same bounded, error-ignoring reload as syncUserProfileUpdate, applied to the vehicle
        // list.
        try {
            userStore
                    .getUserVehiclesDataSource()
                    .reloadData()
                    .timeout(5, TimeUnit.SECONDS)
                    .blockingFirst();
        } catch (Throwable ex) {
            //ignore
        }
    }

}
