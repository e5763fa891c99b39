/*
 * Holds one full-width text view pinned to the bottom; setDescription fills it, and the fade
 * methods animate this frame's alpha over the platform's short animation time.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A caption over a gallery image that fades in and out.
 */
public class LibraryDescriptionView extends FrameLayout {
    private TextView textView;

    public LibraryDescriptionView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setDescription(String text) {
        // After releaseTextView the field is null, so later text is ignored instead of throwing.
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void fadeIn() {
        setVisibility(View.VISIBLE);
        // Made visible first so the alpha animation can be seen; fadeOut only lowers alpha and
        // leaves the visibility unchanged.
        animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    public void fadeOut() {
        animate().alpha(0f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    /**
     * Removes the caption's text view; the view shows nothing afterwards.
     */
    public void releaseTextView() {
        removeView(textView);
        textView = null;
    }
}
