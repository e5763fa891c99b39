/*
 * Image view whose height follows its drawable's aspect ratio at the width given by the parent,
 * rounded up; without a drawable it measures like a plain ImageView.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();
        if(d != null) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Float math rounded up: width 301 with a 400×300 drawable gives ceil(225.75) = 226.
            int height = (int) Math.ceil((float) widthSize * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(widthSize, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
