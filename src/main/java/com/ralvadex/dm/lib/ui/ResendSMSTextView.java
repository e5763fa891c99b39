/*
 * Text view that runs a 60-second countdown before an SMS may be resent. While counting it stays
 * disabled and shows the remaining seconds through a format string, and when finished it shows the
 * resend text and becomes enabled again. start and resendCode each begin a new countdown, and
 * cancel stops the one most recently started.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralvadex.dm.lib.R;

import java.util.Locale;

public class ResendSMSTextView extends AppCompatTextView {

    private CountDownTimer countDownTimer;

    public ResendSMSTextView(Context context) {
        super(context);
    }

    public ResendSMSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResendSMSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(){
        countDownTimer = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setEnabled(false);
                // Integer division drops the fraction, so 59500 ms shows 59.
                setText(String.format(Locale.getDefault(), getContext().getString(R.string.resend_sms_delay), millisUntilFinished / 1_000));
            }

            @Override
            public void onFinish() {
                setText(getContext().getString(R.string.resend_sms));
                setEnabled(true);
            }
        }.start();
    }

    public void resendCode() {
        start();
    }

    public void cancel() {
        // The null check covers cancel being called before any start.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
