/*
 * Resolves an attribute against the context's current theme.
 */
package com.brisanor.android.cmn.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads attributes of the current theme.
 */
public class ThemeUtil {
    public static TypedValue getAttribute(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // true follows references, so data holds the final value rather than a resource id.
        context.getTheme().resolveAttribute(attrId, value, true);
        return value;
    }
}
