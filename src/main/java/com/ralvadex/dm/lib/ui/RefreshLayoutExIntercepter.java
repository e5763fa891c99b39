/*
 * Swipe-to-refresh layout that stops claiming gestures that move sideways, leaving them to its
 * children, and can be told to stop intercepting moves altogether. It records the X position on
 * each press, and on moves it passes the event to SwipeRefreshLayout only while horizontal travel
 * stays within the system touch slop and interception is enabled.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class RefreshLayoutExIntercepter extends SwipeRefreshLayout {

    private float mPrevX;

    private boolean isDisabled;

    private int mTouchSlop;

    public RefreshLayoutExIntercepter(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayoutExIntercepter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void disableInterceptTouchEvent(boolean disable) {
        isDisabled = disable;
        // Also asks the parent chain not to intercept, so ancestors leave the gesture alone too.
        getParent().requestDisallowInterceptTouchEvent(disable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(ev).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDisabled) {
                    return false;
                }

                final float eventX = ev.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // With a slop of 16 px, a move 20 px sideways from the press returns false and the
                // child keeps the gesture; at 10 px SwipeRefreshLayout still decides.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
