/*
 * Frame that draws a shadow with Shadow.onDraw before its own content, taking the shadow length
 * and the bottom and top flags from the ShadowLayout attributes. The flags choose which mode
 * number is passed to Shadow.onDraw.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Shadow;

public class ShadowLayout extends FrameLayout {

    private float elevation;
    private boolean bottom;
    private boolean top;

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout, 0, 0);
        elevation = a.getDimension(R.styleable.ShadowLayout_shadow_length, 0);
        bottom = a.getBoolean(R.styleable.ShadowLayout_bottom, false);
        top = a.getBoolean(R.styleable.ShadowLayout_top, false);
        a.recycle();
        // FrameLayout skips onDraw when it has no background; the shadow needs it.
        setWillNotDraw(false);
    }

    /**
     * Runs also without a background, as the constructor with attributes lets the layout draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // bottom wins when both flags are set; with neither set, 1 is passed.
        if (bottom) {
            Shadow.onDraw(this, canvas, elevation, 2);
        } else if (top) {
            Shadow.onDraw(this, canvas, elevation, 3);
        } else {
            Shadow.onDraw(this, canvas, elevation, 1);
        }
        // The shadow is painted first, so the frame's own drawing and its children appear above
        // it.
        super.onDraw(canvas);
    }

}
