/*
 * A LinearLayout whose setScaleBoth applies one factor to both axes, so a page shrinks or grows
 * without distortion; 0.8 draws it at 80 percent.
 */
package com.ralvadex.dm.lib.ui.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One page of the carousel (layout carousel_view: an image and its text), which the adapter
 * scales as it moves beside or into the centre.
 */
public class CarouselLayout extends LinearLayout {

    public CarouselLayout(Context context) {
        super(context);
    }

    public CarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
