/*
 * Unlike its parent's constructors, this one calls init, so the button gets its default padding,
 * text size and BLACK style on creation.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button of the info screen (phone, mail, web page): an icon and a text.
 */
public class InfoScreenActionButton extends BaseActionButton {
    public InfoScreenActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
