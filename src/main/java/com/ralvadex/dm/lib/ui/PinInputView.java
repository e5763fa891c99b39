/*
 * Collects a four-digit PIN from an on-screen KeyboardView, keeping the digits in a string and
 * mirroring its length on a dot row and a backspace button. Each key press appends the key's
 * value; at four or more characters it locks the keyboard and hands the PIN to the callback, while
 * the special key notifies the fingerprint listener instead. showError flashes the dots, then
 * resets the PIN and re-enables the keyboard. init must run before use, since it creates the empty
 * PIN and installs the key and backspace handlers.
 */
package com.ralvadex.dm.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvadex.dm.lib.R;

public class PinInputView extends FrameLayout {

    /**
     * How many milliseconds the error dots stay before the reset in showError runs.
     */
    private static final int DELAY = 2_000;

    private PinCodeRoundView codeRoundView;
    private KeyboardView pinCodeKeyboard;
    private AppCompatImageView backspace;

    private Callback callback;
    /**
     * Digits entered so far; refreshView derives the dots and backspace visibility from its
     * length.
     */
    private String pinCode;

    public interface Callback {
        void onReady(String pinCode);
    }

    public interface FingerprintListener {
        void onFingerprint();
    }

    private FingerprintListener fingerprintListener;

    public PinInputView(Context context) {
        super(context);
        initializeView();
    }

    public PinInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public PinInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    @SuppressLint("InflateParams")
    private void initializeView() {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.view_pin_input, this, true);
            codeRoundView = (PinCodeRoundView) view.findViewById(R.id.codeRoundView);
            pinCodeKeyboard = (KeyboardView) view.findViewById(R.id.pinCodeKeyboard);
            backspace = (AppCompatImageView) view.findViewById(R.id.backspace);
        }
    }

    public void init() {
        pinCode = "";
        codeRoundView.setPinLength(4);
        refreshView();
        // Keyboard clickability is turned off after a complete PIN and during the error delay, and
        // turned back on here and after the error reset.
        pinCodeKeyboard.setClickable(true);
        pinCodeKeyboard.setKeyboardButtonClickedListener(keyboardButtonEnum -> {
            if (keyboardButtonEnum == KeyboardButtonView.KeyboardButtonEnum.BUTTON_SPECIAL) {
                fingerprintListener.onFingerprint();
                return;
            }
            // The button value is appended as text, so pressing 1, 2, 3, 4 builds "1234", and the
            // fourth press triggers onReady.
            pinCode += keyboardButtonEnum.getButtonValue();
            refreshView();
            // Hiding the backspace here keeps it from editing a PIN that has already been handed
            // to the callback.
            if (pinCode.length() >= 4) {
                pinCodeKeyboard.setClickable(false);
                backspace.setVisibility(GONE);
                callback.onReady(pinCode);
            }
        });
        backspace.setVisibility(GONE);
        backspace.setOnClickListener(v -> {
            if (pinCode.length() > 0) {
                // The regex ".$" matches the last character, so replaceFirst removes it and "123"
                // becomes "12".
                pinCode = pinCode.replaceFirst(".$", "");
            }
            refreshView();
        });
    }

    private void refreshView() {
        if (pinCode.length() > 0) {
            backspace.setVisibility(VISIBLE);
        } else {
            backspace.setVisibility(GONE);
        }
        codeRoundView.refresh(pinCode.length());
    }

    public void showError() {
        backspace.setVisibility(GONE);
        pinCodeKeyboard.setClickable(false);
        // This callback replaces the default restore in error(), so after DELAY ms the PIN is
        // emptied, the dots and backspace are refreshed, and keys are re-enabled.
        codeRoundView.error(DELAY, () -> {
            pinCode = "";
            refreshView();
            pinCodeKeyboard.setClickable(true);
        });
    }

    public void setSpecialButtonVisibility(int visibility) {
        pinCodeKeyboard.setSpecialButtonVisibility(visibility);
    }

    /**
     * false maps to INVISIBLE rather than GONE, so the special button keeps its space in the
     * layout.
     */
    public void setSpecialButtonVisibility(boolean visibility) {
        pinCodeKeyboard.setSpecialButtonVisibility(visibility
                ? VISIBLE
                : INVISIBLE
        );
    }
    

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setFingerprintListener(FingerprintListener fingerprintListener) {
        this.fingerprintListener = fingerprintListener;
    }
}
