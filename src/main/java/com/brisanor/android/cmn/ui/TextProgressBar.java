/*
 * Draws the normal progress bar, then centred message text over it; updateProgress and onDraw are
 * both synchronized on the bar.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a message written over it.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the horizontal style, so there is a bar for the text to sit on.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sized in sp through scaledDensity, so the text follows the user's font-size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param value The progress out of max, or -1 for an indeterminate bar.
     */
    public synchronized void updateProgress(int max, int value, String message) {
        // A negative value switches to indeterminate mode and keeps the old progress.
        setIndeterminate(value < 0);
        setMax(max);
        if (value >= 0) {
            setProgress(value);
        }
        text = message == null ? "" : message;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the glyphs vertically by offsetting the baseline by half of ascent plus descent;
        // ascent -11 and descent 3 on height 40 give y = 20 + 4 = 24.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
