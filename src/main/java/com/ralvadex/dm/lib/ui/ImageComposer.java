/*
 * Describes an image holder with a main image, a small icon, and switches for showing a progress
 * indicator and the icon, so callers can drive such views alike.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageComposer {

    Drawable getMainDrawable();
    void setIconImage(Bitmap bitmap);
    void setImageBitmap(Bitmap bitmap);
    void setImageDrawable(Drawable drawable);

    void setShowProgress(boolean show);
    void setShowIcon(boolean show);

    Context getContext();

}
