/*
 * Sets up a payment flow inside a given FrameLayout from PaymoData, reporting start, success,
 * failure and close and asking for new transaction ids through PaymoCallback.
 */
package com.ralvadex.dm.payment;

import android.widget.FrameLayout;

public interface PaymentService {
    interface PaymoCallback {
        String getNewTransactionId();

        void onClose();

        void onFail();

        void onSuccess();

        void onStart();
    }

    void initPaymo(PaymoData data, FrameLayout frameLayout, PaymoCallback callback);
}
