/*
 * Draws the image clipped to the largest circle centred in the view, or unclipped when oval is
 * false, then strokes a border over it. The border paint starts transparent with a width of 2 dp.
 * A colour of 0 or a zero width means no border is drawn in either shape.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle (or left square with setOval(false)), with a coloured border once a
 * border colour is set.
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean oval = true;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        border.setColor(0);
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    /** The border's width in px. */
    public void setBorderWidth(int width) {
        border.setStrokeWidth(width);
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public Drawable getMainDrawable() {
        return getDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!oval) {
            super.onDraw(canvas);
            if (border.getColor() != 0 && border.getStrokeWidth() > 0) {
                // The stroke is centred on its path, so insetting by half the width keeps it
                // inside the view; a 4 px stroke runs the rectangle from 2 to width minus 2.
                float half = border.getStrokeWidth() / 2;
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, border);
            }
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side is the radius, so a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50).
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving before the clip and restoring after confines the circular clip to the image, so
        // the border below is drawn unclipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (border.getColor() != 0 && border.getStrokeWidth() > 0) {
            // Pulling the radius in by half the stroke keeps the whole ring inside the view's
            // edge.
            canvas.drawCircle(cx, cy, radius - border.getStrokeWidth() / 2, border);
        }
    }
}
