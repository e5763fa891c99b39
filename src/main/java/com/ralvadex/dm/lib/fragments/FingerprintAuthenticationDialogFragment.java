/*
 * Each time the fragment resumes, it creates a CancellationSignal and starts a fingerprint
 * authentication without a crypto object. Each pause cancels that signal, so the sensor listens
 * only while the dialog is on screen. The callback is a plain field set through setCallback, and
 * every use of it checks for null. The authentication callbacks write their messages to the status
 * view found in onCreateView.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.FingerprintUtils;

/**
 * Asks for a finger while it shows; a recognised one enters the PIN that was saved with the
 * fingerprint, and the dialog closes. A finger that is not recognised is told in the status line, and
 * an error of the sensor (such as too many tries) to the callback as well.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    /** Told of the PIN that a recognised finger enters, or that the sensor gave up. */
    public interface Callback {
        void onAuthenticated(String pin);

        void onError();
    }

    private Callback callback;
    /**
     * Non-null only between onResume and the following onPause.
     */
    private CancellationSignal cancellationSignal;
    private TextView status;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle(R.string.fingerprint_sign_in);
        View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        status = view.findViewById(R.id.FingerprintDialog_Status);
        view.findViewById(R.id.FingerprintDialog_Cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        cancellationSignal = new CancellationSignal();
        // The callback holds on to its own session's signal because onPause clears the field.
        // Cancelling a session makes the sensor report an error, and the isCanceled check drops
        // that error instead of showing it.
        final CancellationSignal signal = cancellationSignal;
        FingerprintManagerCompat.from(getContext()).authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        // The PIN is read before dismiss, while the fragment still has its
                        // context. If no PIN is saved, the dialog still closes, but the callback
                        // is not told.
                        String pin = FingerprintUtils.getPin(getContext());
                        dismiss();
                        if (callback != null && pin != null) {
                            callback.onAuthenticated(pin);
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // One unrecognised finger only changes the text, and the sensor keeps
                        // listening.
                        status.setText(R.string.fingerprint_not_recognized);
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (signal.isCanceled()) {
                            return;
                        }
                        // Any other error shows the sensor's own message and tells the callback;
                        // the dialog itself stays open.
                        status.setText(errString);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            // This stops the sensor whenever the dialog leaves the screen, including after the
            // Cancel button dismisses it.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
