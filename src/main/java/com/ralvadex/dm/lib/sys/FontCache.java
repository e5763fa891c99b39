package com.ralvadex.dm.lib.sys;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font of the app's assets once.
 */
public class FontCache {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }

    /** The app's text font: the system's. */
    public static Typeface getMainTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
