/*
 * Shows a full-width dialog with a prefilled text field and an accept button, and passes the
 * entered text to a listener only when it is non-empty. Every constructor runs initUI, which
 * inflates the layout and wires the accept and close buttons. The accept handler uses
 * customListener when it is set and otherwise the listener cast from the activity. Both accept and
 * close end in cancel, which the cancel listener turns into dismiss.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.ui.WriteAppealDialogListener;

public class ServiceWriteAppealDialog extends Dialog
{
	/**
	 * Set only by the two-argument constructor, which the three-argument constructor also reaches,
	 * from the host activity.
	 */
	private WriteAppealDialogListener writeAppealDialogListener;
    /**
     * Read when the button is clicked, not in initUI, so it can be assigned after initUI has run,
     * as the four-argument constructor does.
     */
    private WriteAppealDialogListener customListener = null;
	TextView title;

	public ServiceWriteAppealDialog(@NonNull Activity a, @NonNull String oldValue)  {

		super(a, R.style.DlgTheme);

		// The host activity must implement WriteAppealDialogListener, or this cast throws
		// ClassCastException.
		this.writeAppealDialogListener = (WriteAppealDialogListener)a;

		// Must run before initUI, because window features can only be requested before
		// setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		initUI(oldValue);
	}

	public ServiceWriteAppealDialog(@NonNull Activity a, @NonNull String oldValue, String titleValue, WriteAppealDialogListener customListener)  {

		super(a, R.style.DlgTheme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        initUI(oldValue);
        // Replaces whatever title initUI set, including any text from setMotoResourceIfNeed.
        title.setText(titleValue);

        this.customListener = customListener;
	}

	public ServiceWriteAppealDialog(@NonNull Activity a, @NonNull String oldValue, String titleValue)
    {
        this(a, oldValue);
        title.setText(titleValue);
	}

	protected void initUI(String oldValue)  {

		setContentView(R.layout.dialog_service_write_appeal);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		title = (TextView)findViewById(R.id.DialogServiceAppeal_Title);
		UIUtils.setMotoResourceIfNeed(R.string.DialogServiceAppeal_TitleMoto, title);

		final EditText editor = (EditText)findViewById(R.id.DialogServiceAppeal_Edit);

		editor.setText(oldValue);

		Button button = (Button)findViewById(R.id.DialogServiceAppeal_ButtonAccept);

        button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text does nothing, so the dialog stays open until the user types
                    // something or closes it.
                    if (!editor.getText().toString().isEmpty()) {
                        if(customListener != null) {
                            customListener.finishStepWriteAppeal(editor.getText().toString());
                        }
                        else {
                            writeAppealDialogListener.finishStepWriteAppeal(editor.getText().toString());
                        }
                        // Cancelling triggers the listener set below, so the dialog closes after
                        // the listener has the text.
                        cancel();
                    }
                }
            });

		if (Settings.KMR)
			button.setTextColor(getContext().getResources().getColor(R.color.special_text_color));

		setOnCancelListener(new OnCancelListener()  {
			@Override public void onCancel(DialogInterface dialog)  {
				dismiss();
			}
		});

		ImageButton imageButton = (ImageButton)findViewById(R.id.DialogServiceAppeal_Close);
		imageButton.setOnClickListener(new View.OnClickListener()  {
			@Override public void onClick(View view)  {
				// Closing by this button goes through the same cancel path, so no text is
				// delivered.
				ServiceWriteAppealDialog.this.cancel();
			}
		});
	}
}
