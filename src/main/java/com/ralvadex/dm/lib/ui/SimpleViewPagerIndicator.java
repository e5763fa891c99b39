/*
 * Draws one 3 dp dot per adapter page in a centred row and fills the current one. Nothing listens
 * to the pager, so the dot count and current dot change only through setViewPager,
 * notifyDataSetChanged and setCurrentItem. Each dot takes a slot four radii wide, which sets both
 * the wanted width and the wanted height.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page of the pager, the current one filled. The pager's owner sets
 * the current item as the pages change.
 */
public class SimpleViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int currentItem;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // With no pager or no adapter the count is 0, so the view measures zero wide and draws
        // nothing.
        count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        currentItem = viewPager != null ? viewPager.getCurrentItem() : 0;
        // A new count changes the wanted width, so a fresh layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    private float dotRadius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (dotRadius() * 4);
        setMeasuredDimension(resolveSize((int) (count * dotRadius() * 4), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotRadius();
        float step = radius * 4;
        // Centres the row and puts each dot in the middle of its slot; at density 1 with 3 pages
        // the step is 12, so a 100 px wide view places the first dot at (100 - 36) / 2 + 6 = 38.
        float left = (getWidth() - count * step) / 2 + step / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentItem ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentItem ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
