/*
 * Lets the user type feedback about one dealer and sends it through DealersStore. The constructor
 * picks the title text from variant flags in Settings, then wires the send button. The button
 * checks the text and passes a DealerFeedback to sendFeedback before closing. sendFeedback
 * subscribes a ProgressCompletableObserver built on the BaseActivity held in the context field,
 * and shows a success toast when the send completes.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.DealerFeedback;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.Completable;

public class DealerInfoFeedbackDialog extends Dialog {
	/**
	 * Held for sendFeedback, which runs after construction and hands it to the progress observer.
	 */
	private BaseActivity context;
	public DealerInfoFeedbackDialog(BaseActivity context, Dealer dealer) {
		super(context, R.style.DlgTheme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dealer_info_feedback);
		// The title steps run in order, so a later UIUtils call may replace the Autocenter title
		// set here.
		if (Settings.IS_AUTOCENTER) {
			((TextView)findViewById(R.id.DialogDealerInfoFeedback_Title)).setText(R.string.DialogDealerInfoFeedback_Title_Autocenter);
		}
		UIUtils.setMotoResourceIfNeed(R.string.DialogDealerInfoFeedback_Title_Motocenter, ((TextView)findViewById(R.id.DialogDealerInfoFeedback_Title)));
		UIUtils.setBRPResourceIfNeed(R.string.DialogDealerInfoFeedback_Title_BRP, ((TextView)findViewById(R.id.DialogDealerInfoFeedback_Title)));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Asks for the keyboard to be shown when the dialog opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		final EditText feedbackText = (EditText) findViewById(R.id.DialogDealerInfoFeedback_EditFeedback);
		
		Button sendButton = (Button) findViewById(R.id.DialogDealerInfoFeedback_ButtonSend);
		sendButton.setOnClickListener(view -> {
          String message = feedbackText.getText().toString();
          // Text that is empty or only whitespace is refused with a toast and the dialog stays
          // open; otherwise the untrimmed text is sent.
          if (message.trim().isEmpty()) {
              Toast.makeText(context, R.string.Message_SendFeedbackFailedMessage, Toast.LENGTH_LONG).show();
          } else {
              DealerFeedback feedback = new DealerFeedback();
              feedback.dealerId = dealer.getId();
              feedback.message = message;

              sendFeedback(feedback);
              // Dismissed right after the send is started, without waiting for it to finish; the
              // success toast comes later from sendFeedback.
              DealerInfoFeedbackDialog.this.dismiss();
          }
      });
		
		ImageButton closeButton = (ImageButton) findViewById(R.id.DialogDealerInfoFeedback_Close);
		// The close button shows only when Settings.MOTORCAR is set; otherwise the dialog closes
		// by sending or by Dialog's default cancel, such as back.
		closeButton.setVisibility(Settings.MOTORCAR ? View.VISIBLE : View.GONE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DealerInfoFeedbackDialog.this.dismiss();
			}
		});

		if (Settings.KMR) {
			sendButton.setTextColor(getContext().getResources().getColor(R.color.special_text_color));
		}
	}

	private void sendFeedback(DealerFeedback feedback) {
		// Only onComplete is overridden below, so any failure is left to
		// ProgressCompletableObserver.
		Completable observable = DealersStore.getInstance().getGiveDealerFeedbackObservable(feedback);
		observable.subscribe(new ProgressCompletableObserver(context) {
			@Override
			public void onComplete() {
				super.onComplete();
				Toast.makeText(DealerInfoFeedbackDialog.this.getContext(), R.string.Message_SendFeedbackSuccessed, Toast.LENGTH_LONG).show();
			}
		});
	}
}
