package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Small working replacement of the swipe library's row (the library is not served): the last
 * child is the surface, the first the bottom view that a swipe to the left shows. A release past
 * half of the bottom's width opens the row, else it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle,
        Open,
        Close
    }

    private final int touchSlop;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Only one bottom view, revealed by a drag to the left; the library also supports dragging
     * from other edges and several bottom views.
     */
    private int getDragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getTranslationX() == 0) return Status.Close;
        return -surface.getTranslationX() >= getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        moveTo(-getDragDistance());
    }

    public void close() {
        moveTo(0);
    }

    /**
     * Jumps to the position at once; the library's open() and close() slide the surface there
     * smoothly.
     */
    private void moveTo(float translation) {
        View surface = getSurfaceView();
        if (surface != null) surface.setTranslationX(translation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                View surface = getSurfaceView();
                startTranslation = surface == null ? 0 : surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + event.getX() - downX;
                moveTo(Math.max(-getDragDistance(), Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View surface = getSurfaceView();
                if (surface != null && -surface.getTranslationX() > getDragDistance() / 2f) open();
                else close();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
