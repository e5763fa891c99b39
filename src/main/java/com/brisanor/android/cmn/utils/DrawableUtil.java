/*
 * Tints drawables with one colour through an SRC_IN colour filter. The colour comes either from
 * the caller or from the current activity's theme.
 */
package com.brisanor.android.cmn.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.brisanor.android.cmn.R;
import com.brisanor.android.cmn.managers.ApplicationManager;

/**
 * Tints icons.
 */
public class DrawableUtil {
    /**
     * Tints with the theme's normal action bar icon colour.
     */
    public static void tintDrawable(Drawable drawable) {
        // ApplicationManager must hold a current activity, because its theme resolves the
        // attribute.
        tintDrawable(drawable, ThemeUtil.getAttribute(ApplicationManager.getInstance().getCurrentActivity(), R.attr.actionBarIconNormalColor).data);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() keeps the filter off other drawables that share the same constant state.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
