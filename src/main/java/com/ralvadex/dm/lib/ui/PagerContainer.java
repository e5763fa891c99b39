/*
 * Hosts a ViewPager inside a frame with clipping turned off on both, so neighbouring pages draw
 * beyond the pager's bounds. getViewPager finds the first ViewPager child or adds a full-size one.
 * It registers this frame as the pager's page change listener exactly once, because the lookup
 * runs only while pager is null. Touches anywhere on the frame are shifted into the pager's
 * coordinates and forwarded. Scrolling triggers redraws of the frame, and page selection is passed
 * to the public callback.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import remoto.library.utils.Callback;

/**
 * Frame around a ViewPager whose pages show beside the current one: touches on the whole frame go
 * to the pager, and each selected page is handed to the callback as its position.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    public Callback callback;
    private ViewPager pager;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the frame would cut off the neighbouring pages that the pager draws outside
        // its own bounds.
        setClipChildren(false);
    }

    /**
     * Takes the ViewPager that the layout puts inside, or adds one.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewPager();
    }

    public ViewPager getViewPager() {
        if (pager == null) {
            for (int i = 0; i < getChildCount() && pager == null; i++) {
                if (getChildAt(i) instanceof ViewPager) pager = (ViewPager) getChildAt(i);
            }
            if (pager == null) {
                pager = new ViewPager(getContext());
                addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // The pager must not clip its pages either, or the side pages would vanish before the
            // frame could show them.
            pager.setClipChildren(false);
            pager.addOnPageChangeListener(this);
        }
        return pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager is narrower than the frame: shift the touch into its coordinates.
        event.offsetLocation(-getViewPager().getLeft(), -getViewPager().getTop());
        return getViewPager().dispatchTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The neighbouring pages are outside the pager's bounds: redraw them while it scrolls.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The callback is optional; with none set, selections are ignored.
        if (callback != null) callback.CallbackOperation(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
