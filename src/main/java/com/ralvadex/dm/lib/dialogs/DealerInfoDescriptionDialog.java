/*
 * Shows a title and a message, converted by Utils.fromHtml, in a full-width dialog with a single
 * OK button that closes it.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

public class DealerInfoDescriptionDialog extends Dialog {

	public DealerInfoDescriptionDialog(Context context, String title, String message) {
		super(context, R.style.DlgTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dealer_info_description);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleText = (TextView) findViewById(R.id.DialogDealerInfoDescription_Title);
		titleText.setText(title);
		TextView messageText = (TextView) findViewById(R.id.DialogDealerInfoDescription_TextMessage);
		messageText.setText(Utils.fromHtml(message));
		
		Button okButton = (Button) findViewById(R.id.DialogDealerInfoDescription_ButtonOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// OK goes through cancel rather than dismiss, so that both OK and a back press
				// reach the cancel listener below, which then dismisses.
				cancel();
			}
		});
		
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				DealerInfoDescriptionDialog.this.dismiss();
			}
		});
		
	}
}
