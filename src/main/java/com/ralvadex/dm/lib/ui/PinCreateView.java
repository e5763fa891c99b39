/*
 * Collects a new four-digit PIN entered twice into one text field, splitting its content across
 * two dot rows: characters 1 to 4 fill the first row and characters 5 to 8 the second. A
 * text-change subscription drives both rows and both backspace buttons from the field's length. At
 * eight characters it compares the two halves, passing the first half to the callback when they
 * match, or clearing the field and flashing both rows with errors otherwise. init must be called
 * after inflation to size the rows, reset the field and wire the backspace buttons.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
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

public class PinCreateView extends FrameLayout {

    private PinCodeRoundView codeRoundView;
    private AppCompatEditText pinInput;
    private AppCompatImageView backspace;
    private PinCodeRoundView repeatCodeRoundView;
    private AppCompatImageView repeatBackspace;
    private Callback callback;

    public PinCreateView(@NonNull Context context) {
        super(context);
        initializeView();
    }

    public PinCreateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public PinCreateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.view_pin_create, this, true);
            codeRoundView = (PinCodeRoundView) view.findViewById(R.id.codeRoundView);
            pinInput = (AppCompatEditText) view.findViewById(R.id.pinInput);
            backspace = (AppCompatImageView) view.findViewById(R.id.backspace);
            repeatCodeRoundView = (PinCodeRoundView) view.findViewById(R.id.repeatCodeRoundView);
            repeatBackspace = (AppCompatImageView) view.findViewById(R.id.repeatBackspace);

            // Fires after every edit to pinInput, including clear() and removeLastChar(), so every
            // dot and backspace state is derived from the current text here.
            RxTextView.afterTextChangeEvents(pinInput)
                    .subscribe(textViewAfterTextChangeEvent -> {
                        String newText = textViewAfterTextChangeEvent.editable().toString();
                        int length = newText.length();
                        // Lengths 0 to 4 belong to the first row, and anything above 4 goes to the
                        // repeat row; length 6 shows the first row full and 2 dots in the repeat
                        // row.
                        if (length >= 0 && length <= 4) {
                            codeRoundView.refresh(length);
                            repeatCodeRoundView.refresh(0);
                        } else {
                            repeatCodeRoundView.refresh(length - 4);
                            codeRoundView.refresh(4);
                        }
                        // Only the backspace beside the row being filled is visible, and neither
                        // is visible when the field is empty.
                        if (length == 0) {
                            backspace.setVisibility(View.GONE);
                            repeatBackspace.setVisibility(View.GONE);
                        } else if (length > 0 && length <= 4) {
                            backspace.setVisibility(View.VISIBLE);
                            repeatBackspace.setVisibility(View.GONE);
                        } else {
                            backspace.setVisibility(View.GONE);
                            repeatBackspace.setVisibility(View.VISIBLE);
                        }

                        // At 8 characters both entries are complete: "12341234" yields
                        // onReady("1234"), while "12341235" triggers showError.
                        if (length == 8) {
                            if (newText.substring(0,4).equals(newText.substring(4))) {
                                callback.onReady(newText.substring(0,4));
                            } else {
                                showError();
                            }
                        }
                    });
        }
    }

    public void init() {
        // Both rows get four dots, matching the 4 and 8 thresholds in the text listener.
        codeRoundView.setPinLength(4);
        codeRoundView.refresh(0);
        repeatCodeRoundView.setPinLength(4);
        repeatCodeRoundView.refresh(0);
        backspace.setVisibility(View.GONE);
        repeatBackspace.setVisibility(View.GONE);
        // Setting empty text also fires the listener, which resets both rows and both backspaces
        // again.
        pinInput.setText("");
        pinInput.requestFocus();
        UIUtils.showKeyboardWithDelay(pinInput);
        // Both backspaces delete from the same shared field; the listener decides which row loses
        // a dot.
        backspace.setOnClickListener(v -> {
            removeLastChar();
        });
        repeatBackspace.setOnClickListener(v -> {
            removeLastChar();
        });
    }

    public void removeLastChar() {
        // Deletes the range from length-1 to length, which is the final character; the listener
        // then updates the dots and backspaces.
        pinInput.getText().delete(pinInput.length() - 1, pinInput.length());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clear() {
        pinInput.getText().clear();
    }

    public void showError() {
        // Clearing first makes the listener refresh both rows to zero. error() then paints every
        // dot with the error drawable and, after its default 2000 ms, repaints from the stored
        // count 0, leaving both rows empty.
        clear();
        codeRoundView.error();
        repeatCodeRoundView.error();
    }

    public interface Callback {
        void onReady(String pinCode);
    }

    public AppCompatEditText getPinInput() {
        return pinInput;
    }

    /**
     * The keyboard follows this view's aggregated visibility, shown when visible and hidden
     * otherwise, each through UIUtils with a delay.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            UIUtils.showKeyboardWithDelay(pinInput);
        } else {
            UIUtils.hideKeyboardWithDelay(pinInput);
        }
    }
}
