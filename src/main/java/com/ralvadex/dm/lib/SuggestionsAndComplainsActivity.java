package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.DealerFeedback;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;

/**
 * A suggestion or complaint to a chosen dealer, sent as the dealer feedback of that type.
 */
public class SuggestionsAndComplainsActivity extends BaseActivity {
    /** The feedback types of a suggestion and of a complaint. */
    private static final int TYPE_SUGGESTION = 1;
    private static final int TYPE_COMPLAINT = 2;

    private DealerShort dealer;
    private TextView dealerText;
    private EditText messageEdit;
    private RadioGroup typeGroup;
    private Button sendButton;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_suggestions_and_complains;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        dealerText = (TextView) findViewById(R.id.activity_suggestions_dealer);
        messageEdit = (EditText) findViewById(R.id.activity_suggestions_message);
        typeGroup = (RadioGroup) findViewById(R.id.activity_suggestions_type);
        sendButton = (Button) findViewById(R.id.activity_suggestions_send);
        dealerText.setOnClickListener(v -> {
            ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, null, null, true, true);
            dialog.setDealerSelectCallback(selected -> {
                dealer = selected;
                dealerText.setText(selected.getName());
            });
            dialog.show();
        });
        sendButton.setOnClickListener(v -> send());
        setContentVisible();
    }

    private void send() {
        String message = messageEdit.getText().toString();
        if (dealer == null) {
            Toast.makeText(this, R.string.Suggestions_ChooseDealer, Toast.LENGTH_LONG).show();
            return;
        }
        if (message.trim().isEmpty()) {
            Toast.makeText(this, R.string.Suggestions_EmptyMessage, Toast.LENGTH_LONG).show();
            return;
        }
        DealerFeedback feedback = new DealerFeedback();
        feedback.dealerId = dealer.getId();
        feedback.message = message;
        feedback.feedbackType = typeGroup.getCheckedRadioButtonId() == R.id.activity_suggestions_complaint
                ? TYPE_COMPLAINT : TYPE_SUGGESTION;
        sendButton.setEnabled(false);
        DealersStore.getInstance().getGiveDealerFeedbackObservable(feedback)
                .subscribe(new DefaultCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        Toast.makeText(SuggestionsAndComplainsActivity.this, R.string.Suggestions_Sent, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                });
    }
}
