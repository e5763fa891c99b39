/*
 * Passes the dialog_message layout, the resolved text of the string resource and the listener to
 * CustomLayoutDialog; the shorter constructor passes a null listener.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.ralvadex.dm.lib.R;

/**
 * An information message with an OK button; the listener, if any, runs after the dialog closes.
 */
public class MessageDialog extends CustomLayoutDialog {

    public MessageDialog(Context context, @StringRes int message) {
        this(context, message, null);
    }

    public MessageDialog(Context context, @StringRes int message, View.OnClickListener onOk) {
        super(context, R.layout.dialog_message, context.getString(message), onOk);
    }
}
