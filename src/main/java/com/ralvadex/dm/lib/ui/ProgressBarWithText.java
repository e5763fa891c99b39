/*
 * Draws a progress bar with its percentage centred as text on top, plus an optional filled circle
 * at the current progress position. onDraw first lets ProgressBar draw the bar, then the optional
 * circle, then the label. The circle colour comes from UIUtils.getMainColor, while the text colour
 * and size live in textPaint, whose setters request a redraw. When Settings.MOTORCAR is set, the
 * label gains a localized prefix and is upper-cased.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

public class ProgressBarWithText extends ProgressBar {

    private Paint roundRectPaint;
    private Paint textPaint;

    private RectF roundRect;
    private Rect bounds;

    private boolean allowProgressBarRoundPin = false;
    private boolean shouldUpdate = true;

    public ProgressBarWithText(Context context) {

        super(context);

        init();

    }

    public ProgressBarWithText(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public ProgressBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init();

    }

    protected void init() {

        roundRectPaint = new Paint();
        roundRectPaint.setAntiAlias(true);
        roundRectPaint.setColor(UIUtils.getMainColor(getContext()));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        bounds = new Rect();

        roundRect = new RectF();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (allowProgressBarRoundPin) {

            // The circle's diameter equals the view height, so its radius is half the height. x
            // maps progress onto the width: progress 30 of max 100 on a 200 px wide view gives x =
            // 60.
            float y = getHeight() / 2;
            float radius = y;
            float x = getProgress() * getWidth() / getMax();

            // No circle is drawn at progress 0 or at 100 and above.
            if (getProgress() > 0 && getProgress() < 100) {
                // keep the pin inside the bar at both ends
                float shift = x < radius ? radius - x : 0;
                float clamped = x > getWidth() - radius ? getWidth() - radius : x;
                // Clamps the centre to the range radius through width-radius. With radius 10, x 4
                // gives 6 + 4 = 10; with width 200, x 195 gives 0 + 190 = 190; x 60 stays 60.
                x = shift + clamped;
                roundRect.set(x - radius, 0, x + radius, getHeight());

                canvas.drawOval(roundRect, roundRectPaint);
            }
        }

        String progress = String.valueOf(getProgress()) + "%";

        if (Settings.MOTORCAR){
            progress = String.valueOf(getResources().getString(R.string.ActivityProfile_FullFill) + " " + getProgress()).toUpperCase() + "%";
        }

        // Re-applies the paint's own colour and size, which the setters have already written to
        // textPaint.
        textPaint.setColor(getTextColor());
        textPaint.setTextSize(getTextSize());

        textPaint.getTextBounds(progress, 0, progress.length(), bounds);

        // Subtracting the text bounds' centre from the view's centre centres the label both ways,
        // because drawText places text from its baseline and the bounds are measured relative to
        // it.
        canvas.drawText(progress, ProgressBarWithText.this.getWidth() / 2 - bounds.centerX(),
                ProgressBarWithText.this.getHeight() / 2 - bounds.centerY(),
                textPaint);

    }

    /**
     * Takes effect on the next draw, since no invalidate is posted here.
     */
    public synchronized void setAllowRoundedPin(boolean allowProgressBarRoundPin) {

        this.allowProgressBarRoundPin = allowProgressBarRoundPin;

    }

    public int getTextColor() {

        return textPaint.getColor();

    }

    public synchronized void setTextColor(int textColor) {

        this.textPaint.setColor(textColor);

        postInvalidate();

    }

    public float getTextSize() {

        return textPaint.getTextSize();

    }

    public synchronized void setTextSize(float textSize) {

        this.textPaint.setTextSize(textSize);

        postInvalidate();

    }

}
