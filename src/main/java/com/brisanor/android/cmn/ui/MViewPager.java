/*
 * Shows every touch to a tap detector before the normal paging handling, and a confirmed single
 * tap calls the listener's navigation toggle. pausePages and resumePages walk the view tree under
 * the pager depth first. They call onPause or onResume on each InteractiveView they find and don't
 * descend into those views' own children.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brisanor.android.cmn.ui.interactive.InteractiveView;

/**
 * Pager of the reader's pages: a single tap on a page asks the listener to show or hide the
 * navigation, and pausing or resuming the pager pauses or resumes the interactive items on its
 * pages.
 */
public class MViewPager extends ScrollablePager {

    public interface OnViewPagerListener {
        void onViewPagerSwitchNavigationVisibility();
    }

    private OnViewPagerListener viewPagerListener;
    private final GestureDetector tapDetector;

    public MViewPager(Context context) {
        this(context, null);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapConfirmed waits out the double-tap timeout, so neither a double tap nor a
        // swipe toggles the navigation.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewPagerListener != null) {
                    viewPagerListener.onViewPagerSwitchNavigationVisibility();
                }
                return true;
            }
        });
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.viewPagerListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event always goes on to super, so the tap check
        // never blocks swiping.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setCurrentItemIfInRange(int item, boolean smoothScroll) {
        // Calls that are out of range or have no adapter are dropped; with 5 pages, items 5 and -1
        // do nothing.
        if (getAdapter() != null && item >= 0 && item < getAdapter().getCount()) {
            setCurrentItem(item, smoothScroll);
        }
    }

    public void pausePages() {
        forEachItem(this, true);
    }

    public void resumePages() {
        forEachItem(this, false);
    }

    private static void forEachItem(ViewGroup group, boolean pause) {
        // Only views currently attached under the pager are reached, so pages the pager has not
        // created get no call.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof InteractiveView) {
                if (pause) {
                    ((InteractiveView) child).onPause();
                } else {
                    ((InteractiveView) child).onResume();
                }
            } else if (child instanceof ViewGroup) {
                forEachItem((ViewGroup) child, pause);
            }
        }
    }
}
