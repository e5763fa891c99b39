/*
 * Splits the width into equal slots, one per entry of the longer of the data list and the text
 * list. Each bar is a rectangle half a slot wide, rising from above a text band one and a half
 * text sizes tall. A bar's height is its value capped at max, as a share of max. A lifted touch is
 * mapped to a slot index and reported to the optional listener.
 */
package com.ralvadex.dm.lib.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart: one bar per item, scaled to the given maximum, a text under each bar, and a tap on
 * a bar reported with its position.
 */
public class BarView extends View {

    public interface OnBarSelected {
        void onBarSelected(int position);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<BarItem> dataList = new ArrayList<>();
    private List<String> bottomTextList = new ArrayList<>();
    private int max = 100;
    private OnBarSelected onBarSelected;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBottomTextList(List<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataList(List<BarItem> dataList, int max) {
        this.dataList = dataList;
        // A max of zero or below becomes 1, so the height division in onDraw never divides by
        // zero.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    public void setOnBarSelected(OnBarSelected onBarSelected) {
        this.onBarSelected = onBarSelected;
    }

    private int barCount() {
        // The longer list wins, so a slot can show text without a bar, or a bar without text.
        return Math.max(dataList.size(), bottomTextList.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = barCount();
        if (count == 0) {
            return;
        }
        float slot = (float) getWidth() / count;
        float textHeight = textPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        for (int i = 0; i < count; i++) {
            float center = slot * i + slot / 2;
            if (i < dataList.size()) {
                BarItem item = dataList.get(i);
                // Values above max are capped at full height; with a 200 px chart, max 100 and
                // value 25, the top is 200 - 200 * 25 / 100 = 150.
                float top = chartHeight - chartHeight * Math.min(item.value, max) / max;
                barPaint.setColor(item.color);
                canvas.drawRect(center - slot / 4, top, center + slot / 4, chartHeight, barPaint);
            }
            if (i < bottomTextList.size()) {
                canvas.drawText(bottomTextList.get(i), center, getHeight() - textPaint.descent(), textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = barCount();
        if (event.getAction() == MotionEvent.ACTION_UP && count > 0 && getWidth() > 0) {
            // A tap maps linearly to a slot: on a 300 px wide view with 3 bars, x = 150 gives 150
            // * 3 / 300 = 1.
            int position = (int) (event.getX() * count / getWidth());
            if (onBarSelected != null && position >= 0 && position < count) {
                onBarSelected.onBarSelected(position);
            }
            performClick();
        }
        // Returning true for every event keeps the down event claimed, so the following up event
        // reaches this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
