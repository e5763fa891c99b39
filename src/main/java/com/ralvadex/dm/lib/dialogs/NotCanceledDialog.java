/*
 * Passes the theme to Dialog and turns off closing by an outside touch in the constructor, so
 * subclasses get that without setting it themselves.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that a touch outside it does not close; the back key and its own buttons do.
 */
public class NotCanceledDialog extends Dialog {

    public NotCanceledDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }
}
