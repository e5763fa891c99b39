/*
 * Draws a step indicator: a rounded track through the middle half of the view, with stepsCount
 * numbered circular pins. The pins before currentStep, and the track up to the current pin, are
 * painted in the main color. Each onDraw first runs DrawTamplate to paint everything and store pin
 * positions, then updateProgress paints over it.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.ArrayList;

public class DMProgressBar extends View {
    private int stepsCount = 5;
    private int currentStep = 0;

    private Paint baseLine;
    private Paint progressLine;
    private Paint textPaint;
    private RectF roundRect;

    private Rect bounds;

    /**
     * Left x of each pin, rebuilt by DrawTamplate on every draw and read afterwards by
     * updateProgress.
     */
    private ArrayList<Float> offsetCoordinates = new ArrayList<>();

    private float pinSize;

    public DMProgressBar(Context context) {
        super(context);
        init();
    }

    public DMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DMProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        baseLine = new Paint();
        baseLine.setAntiAlias(true);
        baseLine.setColor(getResources().getColor(R.color.border_color));

        progressLine = new Paint();
        progressLine.setAntiAlias(true);
        progressLine.setColor(UIUtils.getMainColor(getContext()));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        final float scale =  getContext().getResources().getDisplayMetrics().density;
        // 14 scaled by the display density gives 14dp text, for example 28px at density 2.
        textPaint.setTextSize(14 * scale);

        bounds = new Rect();
        roundRect = new RectF();
    }

    private void DrawTamplate(int itemCount, Canvas canvas, Paint currentPaint) {
        offsetCoordinates.clear();
        float lineTop = getHeight() / 2;
        float baseHalf = lineTop / 2;
        // For height 50 the track runs from y 12.5 to 37.5, and each pin is a 50px circle.
        roundRect.set(0, baseHalf, getWidth(), baseHalf + lineTop);
        canvas.drawRoundRect(roundRect, getHeight(), getHeight(), currentPaint);
        pinSize = getHeight() / 2;
        // The pins spread so the last one ends at the right edge. Width 500, height 50 and 5 steps
        // give a step of 112.5 and lefts of 0, 112.5, 225, 337.5 and 450. An offset below the pin
        // radius collapses to 0.
        float offsetStep = (getWidth() - 2 * pinSize) / (itemCount - 1);
        float offset = 0;
        for (int i = 0; i < itemCount; i++) {
            offset = i * offsetStep;
            if(offset >= pinSize)
                offsetCoordinates.add(offset);
            else
                offsetCoordinates.add(0f);
            roundRect.set(offsetCoordinates.get(i), 0, offsetCoordinates.get(i) + getHeight(), getHeight());
            canvas.drawOval(roundRect, currentPaint);
            // The label x is the pin left plus the radius minus the center of bounds, and bounds
            // still holds the text measured by the previous DrawTextElement call.
            float textLeft = offsetCoordinates.get(i) + (pinSize - bounds.centerX());
            DrawTextElement(canvas, textLeft, String.valueOf(i + 1));
        }
    }

    private void DrawTextElement(Canvas canvas, float offsetLeft, String text) {
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Bounds are relative to the baseline, so subtracting centerY puts the middle of the
        // glyphs on the view's vertical center.
        canvas.drawText(text, offsetLeft, getHeight() / 2 - bounds.centerY(), textPaint);
    }

    private void updateProgress(Canvas canvas) {
        float lineTop = getHeight() / 2;
        float baseHalf = lineTop / 2;
        // With currentStep 2 and the geometry above, the fill runs from 0 to 225, the left edge of
        // pin 3, and pins 1 and 2 are repainted in the progress color.
        roundRect.set(0, baseHalf, offsetCoordinates.get(currentStep), baseHalf + lineTop);
        canvas.drawRoundRect(roundRect, getHeight() / 3, getHeight() / 3, progressLine);
        for (int i = 0; i < currentStep; i++) {
            roundRect.set(offsetCoordinates.get(i), 0, offsetCoordinates.get(i) + getHeight(), getHeight());
            canvas.drawOval(roundRect, progressLine);
            float textLeft = offsetCoordinates.get(i) + (pinSize - bounds.centerX());
            DrawTextElement(canvas, textLeft, String.valueOf(i + 1));
        }
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // When every step is done, the whole template is drawn in the progress color and no
        // overpainting is needed.
        if(currentStep == stepsCount) {
            DrawTamplate(stepsCount, canvas, progressLine);
            return;
        }
        DrawTamplate(stepsCount, canvas, baseLine);
        if (currentStep > 0) {
            updateProgress(canvas);
        }
    }
}
