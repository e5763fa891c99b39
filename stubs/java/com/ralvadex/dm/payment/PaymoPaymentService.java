package com.ralvadex.dm.payment;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Paymo payment provider (a billing service, not served here): it shows the
 * payment in the frame and answers unpaid, so no dealer is ever paid through it. Only a test's own
 * call to answerPaidForTest makes the next payment succeed.
 */
public class PaymoPaymentService implements PaymentService {

    private static boolean nextPaid = false;

    /** For tests only: the next payment succeeds. */
    public static void answerPaidForTest() {
        nextPaid = true;
    }

    @Override
    public void initPaymo(PaymoData data, FrameLayout frameLayout, PaymoCallback callback) {
        callback.onStart();
        TextView view = new TextView(frameLayout.getContext());
        view.setText(data.dealerName + ", " + data.legalName + ": " + data.amount + " (" + callback.getNewTransactionId() + ")");
        frameLayout.removeAllViews();
        frameLayout.addView(view);
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
        callback.onClose();
    }
}
