/*
 * Wraps a CustomLayoutDialog and holds its layout, text and click listener until show() creates
 * it. Each show() builds a new CustomLayoutDialog, preferring the message string and falling back
 * to the string resource id, and applies the stored cancelable flag to it. setCancelable works
 * before or after show(): the flag is remembered and, once a dialog exists, applied to it too.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.view.View;

import com.ralvadex.dm.lib.BaseActivity;

public class CustomDialog {

    CustomLayoutDialog dialog;
    Context context;
    String message = null;
    /**
     * Zero means no resource; with message also null, show() displays nothing.
     */
    int resource = 0;
    int layout_id = 0;
    View.OnClickListener listener = null;

    private boolean isCancelable = true;

    public CustomDialog(Context ctx, int layout_id, int resource_id, View.OnClickListener listener) {
        context = ctx;
        resource = resource_id;
        this.layout_id = layout_id;
        this.listener = listener;
    }

    public CustomDialog(Context ctx, int layout_id, String message, View.OnClickListener listener) {
        context = ctx;
        this.message = message;
        this.layout_id = layout_id;
        this.listener = listener;
    }

    public CustomDialog(Context ctx, int layout_id, String message) {
        this(ctx, layout_id, message, null);
    }

    public CustomDialog(Context ctx, int layout_id, int resource_id) {
        this(ctx, layout_id, resource_id, null);
    }

    /**
     * Reports on the most recent dialog only, and is false before the first show().
     */
    public boolean isShowing() {
        if (dialog != null) return dialog.isShowing();
        return false;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
        }
    }

    public void show() {
        // Called on every show(), even when neither text is set and no dialog appears.
        BaseActivity.dialogAppear();
        if (message != null) {
            dialog = new CustomLayoutDialog(context, layout_id, message, listener);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.show();
        } else if (resource != 0) {
            dialog = new CustomLayoutDialog(context, layout_id, context.getResources().getString(resource), listener);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.show();
        }
    }

}
