/*
 * Image view that keeps its drawable's aspect ratio: it takes the width offered by the parent and
 * computes the height from the drawable's intrinsic size, falling back to normal ImageView
 * measurement when there is no drawable.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionImage extends ImageView {
    public ProportionImage(Context context) {
        super(context);
    }

    public ProportionImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w,h;
        w = MeasureSpec.getSize(widthMeasureSpec);

        if (this.getDrawable() != null) {
            // Integer arithmetic truncates, so width 300 with a 400×300 drawable gives 300*300/400
            // = 225.
            h = w * this.getDrawable().getIntrinsicHeight() / this.getDrawable().getIntrinsicWidth();

            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
