/*
 * Displays a given text, rendered from HTML, in a caller-supplied layout with a close button. The
 * layout must contain the ErrorDialog title, description and OK views, since the constructor uses
 * them without null checks. Pressing close dismisses the dialog first and then passes the click to
 * the optional listener.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.FontCache;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

public class CustomLayoutDialog extends Dialog
{

	protected TextView tvTitle, tvDescription;
	protected Button close;
	protected Dialog dialog;
	
	// main font
	Typeface main;
	
	public CustomLayoutDialog(Context context, int layout, String text)
	{
		this(context, layout, text, null);
	}

	public CustomLayoutDialog(Context context, int layout, String text, final View.OnClickListener listener)
	{
		super(context, R.style.DlgTheme);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(true);

		main = FontCache.get("gfc_header.ttf", context);
		
		// content view
		this.setContentView(layout);

		
		tvTitle = (TextView) findViewById(R.id.ErrorDialog_TextError);
		tvDescription = (TextView) findViewById(R.id.ErrorDialog_Description);
		close = (Button)findViewById(R.id.ErrorDialog_Ok);
		
		if (Settings.KMR)
		{
			// The special colour applies only when the layout's title is not the standard error
			// text, so error dialogs keep their own colours.
			if(!tvTitle.getText().equals(context.getString(R.string.Dialog_Error))){
				tvTitle.setTextColor(getContext().getResources().getColor(R.color.special_text_color));
				tvDescription.setTextColor(getContext().getResources().getColor(R.color.special_text_color));
				close.setTextColor(getContext().getResources().getColor(R.color.special_text_color));
			}
		}
		
		// Lets the click handler below dismiss this instance.
		dialog = this;
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
				{
					listener.onClick(v);
				}
			}
		});
	
		// The text goes through Utils.fromHtml, so markup in it is rendered rather than shown
		// literally.
		tvDescription.setText(Utils.fromHtml(text));

	}

}
