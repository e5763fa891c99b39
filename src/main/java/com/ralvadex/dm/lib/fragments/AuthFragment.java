/*
 * Runs a multi-step sign-in and account-security screen inside one fragment, showing one input
 * layout at a time: phone, SMS code, PIN creation, name entry, PIN entry, PIN lock or VIN. The
 * start state from the arguments is read in onCreate, and onViewCreated then builds the matching
 * presenter, so onCreate must run first. The presenter moves the screen forward by calling the
 * AuthView methods here, and each of those goes through setState, which swaps the visible layout
 * and restyles the toolbar. User input is passed back to presenter methods such as submitPhone,
 * submitSms, savePin and enterPin, and the flow ends with finishAuth, stopAuth or restartAuth.
 */
package com.ralvadex.dm.lib.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.databinding.FragmentAuthLayoutBinding;
import com.ralvadex.dm.lib.fcm.FCMUtils;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenter;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenterAccountRemoving;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenterFullFlow;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenterPhoneChanging;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenterPinChanging;
import com.ralvadex.dm.lib.presenters.auth.AuthPresenterPinConfirmation;
import com.ralvadex.dm.lib.sys.BackPressedHandler;
import com.ralvadex.dm.lib.sys.FingerprintUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.views.AuthView;
import com.ralvadex.dm.lib.views.BaseView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import remoto.library.utils.Log;

/**
 * Acts as the presenter's view, the activity's back-press handler, the toolbar menu listener and
 * the fingerprint dialog's callback, so every exit from the flow leads back to the presenter.
 */
public class AuthFragment extends BaseFragment
        implements AuthView, BackPressedHandler, Toolbar.OnMenuItemClickListener,
        FingerprintAuthenticationDialogFragment.Callback {

    /**
     * Argument key under which newInstance stores the serialized start state, and onCreate reads
     * it back under the same key.
     */
    public static final String START_STATE = "start_state";

    /**
     * Stays null until the first setState call, so a back press before any step is shown still
     * reaches goBack, because null is not PIN_LOCK.
     */
    private AuthPresenter.AuthState currentState;
    private FragmentAuthLayoutBinding binding;
    private Toolbar toolbar;
    /**
     * Chosen once in onViewCreated from startState, and every UI callback in this fragment goes
     * through it.
     */
    private AuthPresenter authPresenter;
    /**
     * Filled in onCreate and set to FULL when no argument was given; onViewCreated and
     * showPhoneInput both branch on it.
     */
    private AuthPresenter.AuthStartState startState;
    /**
     * Replaced on every showError and showSuccess call rather than reused, so they always hold the
     * most recent dialog.
     */
    private MaterialDialog errorDialog;
    private MaterialDialog successDialog;
    /**
     * Built lazily on the first invitation and then kept, so later invitations show the same
     * dialog and its callbacks.
     */
    private MaterialDialog fingerprintDialog;
    /**
     * At most one countdown is kept: lockPinUntil cancels the previous timer before starting a new
     * one, and onDetach cancels it.
     */
    private CountDownTimer pinLockTimer;

    /**
     * A null state is left out of the bundle on purpose, so onCreate sees no key and falls back to
     * the full flow.
     */
    public static AuthFragment newInstance(AuthPresenter.AuthStartState state) {
        AuthFragment fragment = new AuthFragment();
        Bundle args = new Bundle();
        if (state != null)
            args.putSerializable(START_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Checking for the key, not just for the bundle, catches both a missing bundle and one
        // built from a null state.
        if(args != null && args.containsKey(START_STATE)){
            startState = (AuthPresenter.AuthStartState) args.getSerializable(START_STATE);
        } else {
            startState = AuthPresenter.AuthStartState.FULL;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding is created from the inflated view here, so the show methods that guard on
        // getView() can safely use it afterwards.
        binding = FragmentAuthLayoutBinding.bind(view);
        toolbar = binding.toolbarView.toolbar;
        // The skip item must be inflated before any show method runs, because initToolbar and
        // hideSkip look it up by id and would get null otherwise.
        toolbar.inflateMenu(R.menu.fragment_skip);
        toolbar.setOnMenuItemClickListener(this);

        SharedPreferences prefs = DmApplication.getApp().getAppComponent().getSharedPreferences();

        // Each start state maps to its own presenter, and they all share the same arguments; an
        // unexpected value falls back to the full flow, the same as no argument at all.
        if(startState == AuthPresenter.AuthStartState.FULL)
            authPresenter = new AuthPresenterFullFlow(this, DmApplication.getAuthRepository(), prefs, getContext());
        else if(startState == AuthPresenter.AuthStartState.PIN_CONFIRMATION)
            authPresenter = new AuthPresenterPinConfirmation(this, DmApplication.getAuthRepository(), prefs, getContext());
        else if(startState == AuthPresenter.AuthStartState.PIN_CHANGING)
            authPresenter = new AuthPresenterPinChanging(this, DmApplication.getAuthRepository(), prefs, getContext());
        else if(startState == AuthPresenter.AuthStartState.PHONE_CHANGING)
            authPresenter = new AuthPresenterPhoneChanging(this, DmApplication.getAuthRepository(), prefs, getContext());
        else if(startState == AuthPresenter.AuthStartState.ACCOUNT_REMOVING)
            authPresenter = new AuthPresenterAccountRemoving(this, DmApplication.getAuthRepository(), prefs, getContext());
        else authPresenter = new AuthPresenterFullFlow(this, DmApplication.getAuthRepository(), prefs, getContext());

        // The presenter is registered only when the host is a BaseActivity; if it isn't, the
        // presenter is still used but is not registered.
        if (getBaseActivity() != null)
            getBaseActivity().registerPresenter(authPresenter);
    }

    @Override
    public void onBackPressed() {
        // While the PIN is locked, back presses are swallowed, so the countdown screen can be left
        // only when the timer finishes.
        if (getCurrentState() != AuthPresenter.AuthState.PIN_LOCK) {
            authPresenter.goBack();
        }
    }

    /**
     * Exactly one of the seven layouts becomes visible when the state matches one of them. The
     * toolbar is then restyled for the same state.
     */
    private void showState(AuthPresenter.AuthState state) {
        binding.inputPhoneLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.PHONE_INPUT ? View.VISIBLE : View.GONE);
        binding.inputSmsLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.SMS_INPUT ? View.VISIBLE : View.GONE);
        binding.pinCreateLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.PIN_CREATION ? View.VISIBLE : View.GONE);
        binding.userDateEditingLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.NAME_EDIT ? View.VISIBLE : View.GONE);
        binding.pinInputLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.PIN_INPUT ? View.VISIBLE : View.GONE);
        binding.pinLockLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.PIN_LOCK ? View.VISIBLE : View.GONE);
        binding.vinInputLayout.getRoot().setVisibility(state == AuthPresenter.AuthState.VIN_INPUT ? View.VISIBLE : View.GONE);
        initToolbar(state);
    }

    /**
     * PIN_INPUT, PHONE_INPUT and PIN_LOCK share one toolbar color, and they differ only in the
     * skip item and the navigation icon. Every other state gets a close icon and a fixed color
     * literal for both the toolbar and the status bar. The cast assumes the host activity is a
     * BaseActivity.
     */
    private void initToolbar(AuthPresenter.AuthState state) {
        if (state == AuthPresenter.AuthState.PIN_INPUT) {
            toolbar.getMenu().findItem(R.id.ActivityAuth_Menu_Skip).setVisible(false);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_base_color));
            toolbar.setNavigationIcon(R.drawable.ic_power);
            ((BaseActivity) getActivity())
                    .setStatusBarColor(ContextCompat.getColor(getContext(), R.color.app_base_selectable_pressed));
        } else if (state == AuthPresenter.AuthState.PHONE_INPUT) {
            toolbar.getMenu().findItem(R.id.ActivityAuth_Menu_Skip).setVisible(true);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_base_color));
            toolbar.setNavigationIcon(null);
            ((BaseActivity) getActivity())
                    .setStatusBarColor(ContextCompat.getColor(getContext(), R.color.app_base_selectable_pressed));
        } else if (state == AuthPresenter.AuthState.PIN_LOCK) {
            toolbar.getMenu().findItem(R.id.ActivityAuth_Menu_Skip).setVisible(false);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_base_color));
            toolbar.setNavigationIcon(null);
            ((BaseActivity) getActivity())
                    .setStatusBarColor(ContextCompat.getColor(getContext(), R.color.app_base_selectable_pressed));
        } else {
            toolbar.getMenu().findItem(R.id.ActivityAuth_Menu_Skip).setVisible(false);
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setBackgroundColor(0xFF000000);
            ((BaseActivity) getActivity()).setStatusBarColor(0xFF000000);
        }
        // The navigation listener is set again for every state, so whatever icon is shown, a tap
        // is routed to the presenter's navigateBackPressed.
        toolbar.setNavigationOnClickListener(view -> authPresenter.navigateBackPressed());
    }

    private AuthPresenter.AuthState getCurrentState() {
        return currentState;
    }

    /**
     * The layouts are switched before the state is recorded. showState takes its state as a
     * parameter and does not read currentState.
     */
    private void setState(AuthPresenter.AuthState state) {
        showState(state);
        this.currentState = state;
    }

    @Override
    public void showPhoneInput() {
        // The presenter can call this after the view is gone. Without this guard, the binding
        // calls below would touch views that no longer exist.
        if (getView() == null) return;
        // When the phone number is being changed, the submit button is relabeled as save; the rest
        // of the step is the same as in the full flow.
        if(startState == AuthPresenter.AuthStartState.PHONE_CHANGING){
            binding.inputPhoneLayout.included.goButton.setText(R.string.settings_save);
        }
        setState(AuthPresenter.AuthState.PHONE_INPUT);
        setTitle(R.string.authorization);
        // Clearing the field first means a return to this step starts empty rather than showing
        // the previous number.
        binding.inputPhoneLayout.included.inputPhone.setText("");
        UIUtils.setPhoneEdit(binding.inputPhoneLayout.included.inputPhone);
        UIUtils.showKeyboardWithDelay(binding.inputPhoneLayout.included.inputPhone);
        // The helper ties the go button to phone validation with the shared PhoneNumberUtil
        // instance. The returned subscription is handed to the base fragment as long-lived rather
        // than being kept here.
        registerLongLiveSubscription(UIUtils.setSubmitPhoneButton(PhoneNumberUtil.getInstance(),
                binding.inputPhoneLayout.included.inputPhone, binding.inputPhoneLayout.included.goButton));
        binding.inputPhoneLayout.included.goButton.setOnClickListener(v ->
                authPresenter.submitPhone(binding.inputPhoneLayout.included.inputPhone.getText().toString()));
    }


    @Override
    public void showSmsCodeInput() {
        if (getView() == null) return;
        // The resend button's earlier countdown is cancelled before the step is rebuilt, so
        // revisiting the step does not leave two countdowns running.
        binding.inputSmsLayout.resendSmsButton.cancel();
        setState(AuthPresenter.AuthState.SMS_INPUT);
        setTitle(R.string.phone_confirmation);
        binding.inputSmsLayout.smsInputView.init();
        // The input view delivers the finished code through this callback, so the fragment never
        // reads the code field itself.
        binding.inputSmsLayout.smsInputView.setCallback(smsCode -> {
            authPresenter.submitSms(smsCode);
        });
        // Resend starts disabled, and the button's own start call runs last, after its click
        // handler has been attached.
        binding.inputSmsLayout.resendSmsButton.setEnabled(false);
        binding.inputSmsLayout.resendSmsButton.setOnClickListener(v -> {
            binding.inputSmsLayout.resendSmsButton.resendCode();
            authPresenter.resendCode();
        });
        binding.inputSmsLayout.resendSmsButton.start();
    }

    @Override
    public void setSmsCodeInputPhone(String phoneNumber) {
        // The enter_sms string is expected to have one format slot, which receives the phone
        // number.
        binding.inputSmsLayout.title.setText(String.format(getResources().getString(R.string.enter_sms), phoneNumber));
    }

    @Override
    public void showSmsInvalid() {
        binding.inputSmsLayout.smsInputView.showError();
        Toast.makeText(getContext(),
                R.string.AuthFragment_InvalidSms, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPinCreation() {
        if (getView() == null) return;
        setState(AuthPresenter.AuthState.PIN_CREATION);
        setTitle(R.string.pin_creating);
        binding.pinCreateLayout.pinCreateView.init();
        // The entered PIN goes straight to the presenter, and any checking of the PIN is left to
        // the presenter.
        binding.pinCreateLayout.pinCreateView.setCallback(pin -> authPresenter.savePin(pin));
    }

    @Override
    public void activateSavePinButton(boolean active) {
    }

    @Override
    public Observable<String> getPin() {
        // The creation view uses one field for both entries. The first four characters are the
        // PIN: typing 12345678 gives 1234, and typing 123 gives 123 unchanged.
        return RxTextView.textChanges(binding.pinCreateLayout.pinCreateView.getPinInput()).map(charSequence -> {
            if (charSequence.length() > 4)
                return charSequence.toString().substring(0, 4);
            else return charSequence.toString();
        });
    }

    @Override
    public Observable<String> getPinRepeat() {
        // This is the same field read from the fifth character on: 12345678 gives 5678, and
        // anything of four characters or fewer gives an empty string, so the repeat is empty until
        // the first entry is complete.
        return RxTextView.textChanges(binding.pinCreateLayout.pinCreateView.getPinInput()).map(charSequence -> {
            if (charSequence.length() > 4)
                return charSequence.toString().substring(4);
            else return "";
        });
    }


    @Override
    public void showFingerprintInvitation() {
        // The builder runs only once; later calls reuse the stored dialog and only show it if it
        // is not already showing.
        if (fingerprintDialog == null) {
            fingerprintDialog = new MaterialDialog.Builder(getContext())
                    .customView(R.layout.dialog_fingerprint_invitation, false)
                    .positiveText(R.string.allow)
                    .negativeText(R.string.cancel)
                    .theme(Theme.LIGHT)
                    .positiveColor(ContextCompat.getColor(getContext(), R.color.accent))
                    .negativeColor(ContextCompat.getColor(getContext(), R.color.accent))
                    .onPositive((dialog, which) -> {
                        // Allow is honored only when the sensor reports READY. Otherwise the
                        // choice is logged and treated as a skip, so allow, cancel and dismiss
                        // each end in one presenter call.
                        if (FingerprintUtils.isSensorStateAt(FingerprintUtils.mSensorState.READY,
                                getContext().getApplicationContext()))
                            authPresenter.attachFingerprint();
                        else {
                            Log.logStr("Fingerprint sensor not ready");
                            authPresenter.skipFingerprintAttach();
                        }
                    })
                    .onNegative((dialog, which) -> authPresenter.skipFingerprintAttach())
                    .cancelListener(dialog -> authPresenter.skipFingerprintAttach())
                    .build();

        }
        if (fingerprintDialog != null && !fingerprintDialog.isShowing()) {
            fingerprintDialog.show();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void showNameAndSurnameInput() {
        if (getView() == null) return;
        setState(AuthPresenter.AuthState.NAME_EDIT);
        setTitle(R.string.fill_profile);
        // The save button is enabled only while both fields are non-empty. combineLatest emits
        // only after each field has produced a change event, and until then the button keeps its
        // layout state.
        Observable.combineLatest(
                RxTextView.afterTextChangeEvents(binding.userDateEditingLayout.nameEdit)
                        .map(t -> t.editable().toString()),
                RxTextView.afterTextChangeEvents(binding.userDateEditingLayout.surnameEdit)
                        .map(t -> t.editable().toString()),
                (name, surname) -> {
                    return !Utils.isNullOrEmpty(name) && !Utils.isNullOrEmpty(surname);
                })
                .subscribe(aBoolean -> {
                    binding.userDateEditingLayout.saveUserData.setEnabled(aBoolean);
                });
        // The button reads both fields again at click time rather than using the combined stream,
        // so the values saved are whatever is on screen at that moment.
        binding.userDateEditingLayout.saveUserData.setOnClickListener(v ->
                authPresenter.saveNameAndSurname(
                        binding.userDateEditingLayout.nameEdit.getText().toString(),
                        binding.userDateEditingLayout.surnameEdit.getText().toString())
        );
    }

    @Override
    public void showFingerprintDialog() {
        // Below Android M the method returns without showing anything, because the platform
        // fingerprint API starts at that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        FingerprintAuthenticationDialogFragment fragmentDialog = new FingerprintAuthenticationDialogFragment();
        // This fragment is the dialog's callback, so a successful match comes back through
        // onAuthenticated as a PIN.
        fragmentDialog.setCallback(this);
        fragmentDialog.show(getFragmentManager(), "fingerprintDialog");
    }

    @Override
    public void disableButtons() {
    }

    @Override
    public void enableButtons() {
    }

    @SuppressLint("NewApi")
    @Override
    public void showPinInput() {
        if (getView() == null) return;
        setState(AuthPresenter.AuthState.PIN_INPUT);
        // An empty string clears the title; the int overload would need a string resource.
        setTitle("");
        UIUtils.hideKeyboard(getBaseActivity());
        binding.pinInputLayout.title.setText(getString(R.string.enter_your_pin));
        binding.pinInputLayout.pinInputView.init();

        // The special key is shown only when fingerprint sign-in has been activated, and it opens
        // the same dialog that is opened automatically at the end of this method.
        binding.pinInputLayout.pinInputView.setSpecialButtonVisibility(FingerprintUtils.fingerprintActivated(getContext()));

        binding.pinInputLayout.pinInputView.setCallback(pin -> authPresenter.enterPin(pin));

        binding.pinInputLayout.pinInputView.setFingerprintListener(this::showFingerprintDialog);

        binding.pinInputLayout.forgotPin.setOnClickListener(view -> authPresenter.forgotPin());

        // With fingerprint activated, the dialog opens right away, and the PIN keypad stays behind
        // it as the fallback.
        if (FingerprintUtils.fingerprintActivated(getContext().getApplicationContext())) {
            showFingerprintDialog();
        }
    }

    @Override
    public void showPinInputFailed() {
        binding.pinInputLayout.pinInputView.showError();
    }

    @Override
    public void lockPinUntil(final Date endDate) {
        if (getView() == null) return;
        // Despite its name, this holds the unlock time. A date that is not in the future changes
        // nothing, so the current state stays on screen.
        long startMillis = endDate.getTime();
        long current = Calendar.getInstance().getTimeInMillis();
        if (startMillis > current) {
            setState(AuthPresenter.AuthState.PIN_LOCK);
            setTitle("");
            // Back navigation is hidden while the lock runs, in addition to onBackPressed ignoring
            // back presses in PIN_LOCK.
            hideBackNavigation();
            if (pinLockTimer != null)
                pinLockTimer.cancel();
            // The timer ticks once a second for the time left until the unlock date, and it
            // replaces any earlier timer so that two countdowns never write to the same text.
            pinLockTimer = new CountDownTimer(startMillis - current, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String sMinutes;
                    // Whole minutes are rounded up whenever there is a remainder. For example,
                    // 125000 ms is 2 minutes plus 5000 ms, so it shows 3, while exactly 60000 ms
                    // shows 1. Below one minute the remaining seconds are shown instead: 45000 ms
                    // shows 45.
                    long minutes = millisUntilFinished / (1000 * 60);
                    if (minutes > 0)
                        sMinutes = String.valueOf(minutes + (millisUntilFinished % (1000 * 60) > 0 ? 1 : 0)) + " " + getString(R.string.short_min_format);
                    else
                        sMinutes = String.valueOf(millisUntilFinished / 1000) + " " + getString(R.string.short_sec_format);
                    binding.pinLockLayout.pinLockText.setText(String.format(Locale.getDefault(),
                            getString(R.string.enter_pin_delay),
                            sMinutes));
                }

                @Override
                public void onFinish() {
                    // When the lock ends, the PIN input is rebuilt from scratch, which may reopen
                    // the fingerprint dialog as well.
                    showPinInput();
                }
            }.start();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void showVinInput() {
        if (getView() == null) return;
        setState(AuthPresenter.AuthState.VIN_INPUT);
        setTitle(R.string.connect_car);
        RxTextView.afterTextChangeEvents(binding.vinInputLayout.vinEdit)
                .subscribe(textViewAfterTextChangeEvent -> {
                    // Save is enabled only when the text is exactly 17 characters long. No other
                    // check of the content is made here.
                    if (textViewAfterTextChangeEvent.editable().toString().length() == 17) {
                        binding.vinInputLayout.saveVin.setEnabled(true);
                    } else {
                        binding.vinInputLayout.saveVin.setEnabled(false);
                    }
                });
        // The presenter gets the raw field text at click time.
        binding.vinInputLayout.saveVin.setOnClickListener(v -> authPresenter.submitVin(binding.vinInputLayout.vinEdit.getText().toString()));
    }

    @Override
    public void hideSkip() {
        toolbar.getMenu().findItem(R.id.ActivityAuth_Menu_Skip).setVisible(false);
    }

    @Override
    public void hideBack() {
        toolbar.setNavigationIcon(null);
    }

    @Override
    public void finishAuth() {
        // The result tells the launching activity whether auth completed (OK) or was abandoned
        // (CANCELED). A signed-in user's push token, saved when it was issued, is subscribed now.
        FCMUtils.registerOnServer(getContext());
        // The result is set before finish, so it is already in place when the activity finishes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void stopAuth() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void restartAuth() {
        // Restarting is handed entirely to the helper, and this fragment does not set an activity
        // result here.
        UIUtils.startClearApp(getContext());
    }


    @Override
    public void onError() {
    }

    @Override
    public void showBackNavigation(NavigationType type) {
        // Only these three navigation types change the icon; any other value leaves the current
        // icon unchanged.
        switch (type) {
            case BACK:
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                break;
            case CLOSE:
                toolbar.setNavigationIcon(R.drawable.ic_close);
                break;
            case LOGOUT:
                toolbar.setNavigationIcon(R.drawable.ic_power);
                break;
        }
    }

    @Override
    public void hideBackNavigation() {
        toolbar.setNavigationIcon(null);
    }

    @Override
    public void showTitle(@StringRes int res) {
        setTitle(res);
    }

    @Override
    public void showSuccess(String msg, BaseView.Clickable clickable) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_success, null);
        ((TextView) view.findViewById(R.id.title)).setText(msg);
        // cancelable(false) makes OK the only way to close this dialog, so the optional click
        // action always runs on dismissal. The dialog is not kept once it is replaced.
        successDialog = new MaterialDialog.Builder(getContext())
                .customView(view, false)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    if (clickable != null)
                        clickable.onClick();
                })
                .theme(Theme.LIGHT)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.accent))
                .cancelable(false)
                .build();
        showDialog(successDialog);
    }

    @Override
    public void showError(String headerTitle, String msg, BaseView.Clickable clickable) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_error, null);
        // The layout's own title is kept when no header is given, while the description is always
        // replaced by msg.
        if (headerTitle != null)
            ((TextView) view.findViewById(R.id.title)).setText(headerTitle);
        ((TextView) view.findViewById(R.id.description)).setText(msg);
        // Unlike the success dialog, this one keeps the builder's default cancel behavior, so a
        // dismissal without OK skips the click action.
        errorDialog = new MaterialDialog.Builder(getContext())
                .customView(view, false)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    if (clickable != null)
                        clickable.onClick();
                })
                .theme(Theme.LIGHT)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.accent))
                .build();
        showDialog(errorDialog);
    }

    /**
     * Showing is skipped when the dialog is already visible; a null dialog is ignored.
     */
    private void showDialog(MaterialDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void showProgress() {
        // The activity's shared progress dialog is made non-cancelable before it is shown, so the
        // user cannot dismiss it while the presenter is still working.
        if (getBaseActivity() != null) {
            if (!getBaseActivity().getProgressDialog().isShowing()) {
                getBaseActivity().getProgressDialog().setCancelable(false);
                getBaseActivity().getProgressDialog().show();
            }
        }
    }

    @Override
    public void hideProgress() {
        if (getBaseActivity() != null) {
            // The dialog is hidden rather than dismissed, so the activity keeps the same instance
            // for the next showProgress call.
            if (getBaseActivity().getProgressDialog().isShowing())
                getBaseActivity().getProgressDialog().hide();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.ActivityAuth_Menu_Skip) {
            // Skipping is handed to the presenter, and the toolbar only shows this item in the
            // phone step.
            authPresenter.skipAuth();
        }
        // Returning false reports the click as not handled, even after the skip has been passed
        // on.
        return false;
    }

    private void setTitle(@StringRes int id) {
        // Resolves the string resource through the fragment, so it needs the fragment to still be
        // attached.
        toolbar.setTitle(getString(id));
    }

    private void setTitle(String value) {
        toolbar.setTitle(value);
    }

    @Override
    public void onAuthenticated(String pin) {
        // A fingerprint match goes through the same presenter entry point as a typed PIN, so both
        // paths share the same checking.
        authPresenter.enterPin(pin);
    }

    @Override
    public void onDetach() {
        // Cancelling here stops onFinish from calling showPinInput on a detached fragment.
        if (pinLockTimer != null)
            pinLockTimer.cancel();
        // Any open keyboard is hidden through the focused view's window token before
        // super.onDetach, while the activity and context are still available.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onDetach();
    }

}
