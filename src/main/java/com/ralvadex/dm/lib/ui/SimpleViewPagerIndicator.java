package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a pager, one a page, the current one dark.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int DOT_COLOR = 0xFFBDBDBD;
    private static final int CURRENT_DOT_COLOR = 0xFF424242;

    private ViewPager viewPager;
    private int currentItem = 0;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        currentItem = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Makes a dot for each page of the pager's adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? CURRENT_DOT_COLOR : DOT_COLOR);
            getChildAt(i).setBackground(dot);
        }
    }
}
