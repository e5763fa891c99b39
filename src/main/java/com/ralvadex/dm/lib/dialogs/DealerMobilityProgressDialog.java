/*
 * Builds, in code and without a layout file, a dialog holding a spinning ProgressBar followed by a
 * message line. The two constructors differ only in the message, the shorter one using
 * R.string.Message_Loading. setMessage can swap the text while the dialog is shown, and subclasses
 * can reach the message view and the activity through the protected fields.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Utils;

public class DealerMobilityProgressDialog extends Dialog {

    protected TextView tvMessage;
    protected Activity act;

    public DealerMobilityProgressDialog(Activity act) {
        this(act, R.string.Message_Loading);
    }

    public DealerMobilityProgressDialog(Activity act, int msg) {
        super(act, R.style.DlgTheme);

        this.act = act;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Padding from Utils.convertDipToPx with 16 is used on all four sides of the row and on
        // the left of the message.
        int padding = Utils.convertDipToPx(getContext(), 16);
        // Touches outside do not close it, but a back press can still cancel, since Dialog's
        // default cancelable setting is kept.
        setCanceledOnTouchOutside(false);

        LinearLayout parent = new LinearLayout(this.act);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setPadding(padding, padding, padding, padding);
        parent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(this.act);
        LayoutParams paramsProgressBar = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(progressBar, paramsProgressBar);

        tvMessage = new TextView(this.act);
        // The right padding is a raw pixel value of 10, unlike the converted left padding.
        tvMessage.setPadding(padding, 0, 10, 0);
        // setTextSize with one argument takes scaled pixels.
        tvMessage.setTextSize(16);
        tvMessage.setGravity(Gravity.CENTER_VERTICAL);
        tvMessage.setTextColor(ContextCompat.getColor(act, R.color.text_main));
        // Called only after tvMessage is created, since setMessage writes to it.
        setMessage(msg);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(tvMessage, params);

        setContentView(parent);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setMessage(int msg) {
        tvMessage.setText(msg);
    }

}
