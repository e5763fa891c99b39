/*
 * Resolves resources by name and type at run time through getIdentifier in the context's package.
 * getResource then turns the found id into the value that matches the type.
 */
package com.brisanor.android.cmn.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the application's resources by name, so that shared code can use resources that the
 * application defines.
 */
public class ResourcesUtil {
    public enum Type {
        STRING("string"), ID("id"), STYLE("style"), DRAWABLE("drawable"), DIMENSION("dimen"),
        LAYOUT("layout"), COLOR("color"), BOOLEAN("bool");

        /**
         * The type string that getIdentifier expects, e.g. "dimen" for DIMENSION.
         */
        private final String name;

        Type(String name) {
            this.name = name;
        }
    }

    /**
     * @return The resource id, or 0 when the application has no such resource.
     */
    public static int getResId(Context context, String name, Type type) {
        return context.getResources().getIdentifier(name, type.name, context.getPackageName());
    }

    /**
     * @return The resource's value (a String, Drawable, Float, Integer or Boolean), or null when
     * the application has no such resource.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getResource(Context context, String name, Type type) {
        int id = getResId(context, name, type);
        // 0 is never a valid resource id, so it marks a missing resource and is caught before any
        // getter could throw for it.
        if (id == 0) {
            return null;
        }
        Resources res = context.getResources();
        // The caller's T must match the branch. COLOR gives an Integer, so assigning it to a
        // String compiles but throws ClassCastException where it is used.
        switch (type) {
            case STRING:
                return (T) res.getString(id);
            case DRAWABLE:
                return (T) res.getDrawable(id);
            case DIMENSION:
                // getDimension returns the value already converted to pixels for this display.
                return (T) Float.valueOf(res.getDimension(id));
            case COLOR:
                return (T) Integer.valueOf(res.getColor(id));
            case BOOLEAN:
                return (T) Boolean.valueOf(res.getBoolean(id));
            default:
                // ID, STYLE and LAYOUT have no value getter here, so the id itself is returned as
                // an Integer.
                return (T) Integer.valueOf(id);
        }
    }
}
