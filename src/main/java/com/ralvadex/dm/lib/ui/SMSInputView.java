/*
 * Input for a six-character SMS code, built from an inflated layout holding a text field, a row of
 * code circles and a backspace icon. Every text change refreshes the circles with the current
 * length and shows the backspace only while text exists; reaching six characters hands the text to
 * the Callback. After construction, init must be called to set the code length, reset and focus
 * the field and wire the backspace, and setCallback must be called before the sixth character
 * arrives.
 */
package com.ralvadex.dm.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

/**
 * Элемент ввода смс-кода.
 */
public class SMSInputView extends FrameLayout {

    ///////////////////////////
    // Views
    ///////////////////////////

    private AppCompatImageView backspace;
    private PinCodeRoundView codeRoundView;
    private AppCompatEditText smsInput;

    private Callback callback;

    public SMSInputView(Context context) {
        super(context);
        initializeView();
    }

    public SMSInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public SMSInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    @SuppressLint("InflateParams")
    private void initializeView() {
        // In the layout editor nothing is inflated and every view field stays null.
        if (isInEditMode()) return;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.view_sms_input, this, true);

        codeRoundView = (PinCodeRoundView) root.findViewById(R.id.codeRoundView);
        smsInput = (AppCompatEditText) root.findViewById(R.id.smsInput);
        backspace = (AppCompatImageView) root.findViewById(R.id.backspace);

        // Fires after every change, including the clears done by init, clear and showError, which
        // bring the circles back to 0.
        RxTextView.afterTextChangeEvents(smsInput).subscribe(event -> {
            String input = event.editable().toString();
            int len = input.length();
            codeRoundView.refresh(len);
            backspace.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
            // callback is dereferenced directly when the length reaches exactly 6, so it has to be
            // set by then.
            if (len == 6) callback.onReady(input);
        });
    }

    public void init() {
        codeRoundView.setPinLength(6);
        codeRoundView.refresh(0);
        smsInput.setText("");
        smsInput.requestFocus();
        UIUtils.showKeyboardWithDelay(smsInput);

        backspace.setOnClickListener(v -> removeLastChar());
    }

    /**
     * Expects at least one character; the backspace icon that calls it is visible only while the
     * length is above 0.
     */
    public void removeLastChar() {
        smsInput.getText().delete(smsInput.length() - 1, smsInput.length());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clear() {
        smsInput.getText().clear();
    }

    /**
     * Clearing first resets the circles through the text listener, then the round view shows its
     * error state.
     */
    public void showError() {
        clear();
        codeRoundView.error();
    }

    public PinCodeRoundView getCodeRoundView() {
        return codeRoundView;
    }

    public AppCompatEditText getSmsInput() {
        return smsInput;
    }

    public AppCompatImageView getBackspace() {
        return backspace;
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) UIUtils.showKeyboardWithDelay(smsInput);
        else UIUtils.hideKeyboardWithDelay(smsInput);
    }

    public interface Callback {
        void onReady(String code);
    }

}
