/*
 * Renders a drawable resource, vector drawables included, into a new ARGB_8888 bitmap of the
 * drawable's own size.
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /** Draws a drawable (a vector one too) into a bitmap of its intrinsic size. */
    public static Bitmap getBitmapFromVectorDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Drawables without an intrinsic size report -1, and a bitmap needs a width and height of
        // at least 1, so both are raised to 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the drawable fills it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
