/*
 * A message dialog shown over ServiceRegistrationActivity. It shows a flavour-specific title and
 * two HTML-formatted texts taken from string resource ids. Any cancel, whether from the OK button
 * or otherwise, finishes the host activity, so closing the dialog also ends the registration
 * screen.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

public class ServiceMessageDialog extends Dialog
{
	private ServiceRegistrationActivity cnt = null;

	public ServiceMessageDialog(ServiceRegistrationActivity context, int titleMessage, int attentionMessage)
	{
		super(context, R.style.DlgTheme);
		cnt = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_service_message);
		// The title is first chosen by the autocenter and BRP flags. The two UIUtils calls below
		// may then replace it again, so they have the final word.
		if(Settings.IS_AUTOCENTER)
			((TextView) findViewById(R.id.DialogServiceMessage_Title)).setText(R.string.DialogServiceMessage_Title_Autocenter);
		else if(Settings.IS_BRP)
			((TextView) findViewById(R.id.DialogServiceMessage_Title)).setText(R.string.DialogServiceMessage_Title_BRP);

		UIUtils.setMotoResourceIfNeed(R.string.DialogServiceMessage_Title_Motocenter, (TextView) findViewById(R.id.DialogServiceMessage_Title));
		UIUtils.setBRPResourceIfNeed(R.string.DialogServiceMessage_Title_BRP, (TextView) findViewById(R.id.DialogServiceMessage_Title));

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// titleMessage and attentionMessage are string resource ids, not text; each is resolved
		// and rendered as HTML.
		Resources res = context.getResources();
		((TextView) findViewById(R.id.DialogServiceMessage_TextMessage)).setText(Utils.fromHtml(res.getString(titleMessage)));
		((TextView) findViewById(R.id.DialogServiceMessage_TextMessageAttention)).setText(Utils.fromHtml(res.getString(attentionMessage)));

		((Button) findViewById(R.id.DialogServiceMessage_ButtonOk)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// OK cancels rather than dismisses, so the cancel listener below runs and closes
				// the activity.
				ServiceMessageDialog.this.cancel();
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				// The host activity finishes first, then the dialog is dismissed explicitly.
				cnt.finish();
				ServiceMessageDialog.this.dismiss();
			}
		});
	}

}
