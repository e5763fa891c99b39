/*
 * Draws count circles centred across the width; configure and setSelected store their values and
 * invalidate, so onDraw repaints.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the selected page's dot filled.
 */
public class CircleBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public CircleBar(Context context) {
        super(context);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(int count, int selected) {
        this.count = count;
        this.selected = selected;
        invalidate();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height and centres are three radii apart, leaving a gap
        // of one radius. Height 20 with 3 dots gives r 5 and step 15; on width 100 the first
        // centre is at (100 - 30) / 2 = 35.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // An index outside 0..count-1 leaves every dot outlined.
            paint.setStyle(i == selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == selected ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
