/*
 * Collects a contact email and a message, checks them, and sends them as a Feedback through
 * ServicesStore. The constructor inflates the layout, prefills the email from the given user and
 * wires the send button. The click handler validates the input, then calls sendFeedback and closes
 * the dialog at once. The success toast comes later from the request's completion callback on the
 * main thread, so it uses the stored activity because the dialog is already gone by then.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Feedback;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

// -----------------------------------------------------------------------------
// Class: AboutFeedbackDialog
// Desc: Диалог обратной связи в разделе по поводу
// -----------------------------------------------------------------------------

public class AboutFeedbackDialog extends Dialog
{
    /**
     * Kept for the completion callback and its observer, which outlive this dialog once dismiss()
     * has run.
     */
    private BaseActivity activity;

    public AboutFeedbackDialog(final BaseActivity context, User user)
    {
        super(context, R.style.DlgTheme);

        this.activity = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_about_feedback);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Opens the keyboard as soon as the dialog shows, so the user can type straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText etEmail = (EditText) findViewById(R.id.DialogAboutFeedback_EditEmail);
        final EditText etFeedback = (EditText) findViewById(R.id.DialogAboutFeedback_EditFeedback);

        // user must be non-null, since getEmail() is called on it unconditionally. With a known
        // email the field is filled and focus moves to the message box, so typing starts in the
        // message.
        String email = user.getEmail();
        if (!TextUtils.isEmpty(email)) {
            etEmail.setText(email);
            etFeedback.requestFocus();
        }

        Button button = (Button) findViewById(R.id.DialogAboutFeedback_ButtonSend);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String email = etEmail.getText().toString();
                String feedback = etFeedback.getText().toString();

                // Email is checked before the message, so with both invalid only the email toast
                // appears. A message of only spaces, e.g. "   ", trims to empty and is rejected,
                // but a valid message is sent untrimmed.
                if (!Utils.validateEmail(email)) {
                    Toast.makeText(context, R.string.Message_SendFeedbackFailedEmail, Toast.LENGTH_LONG).show();
                } else if (feedback.trim().isEmpty()) {
                    Toast.makeText(context, R.string.Message_SendFeedbackFailedMessage, Toast.LENGTH_LONG).show();
                } else {
                    Feedback f = new Feedback();
                    f.email = email;
                    f.message = feedback;
                    sendFeedback(f);
                    // Closing right after the request starts means nothing about the result waits
                    // on the dialog.
                    dismiss();
                }
            }
        });

        if (Settings.KMR)
        {
            button.setTextColor(getContext().getResources().getColor(R.color.special_text_color));
        }
    }

    private void sendFeedback(Feedback feedback) {
        ServicesStore servicesStore = ServicesStore.getInstance();
        servicesStore.getGiveAppFeedbackObservable(feedback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultCompletableObserver(activity) {
                    // Only completion is handled here; other outcomes are left to the
                    // DefaultCompletableObserver base.
                    @Override
                    public void onComplete() {
                        Toast.makeText(activity, R.string.Message_SendFeedbackSuccessed, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
