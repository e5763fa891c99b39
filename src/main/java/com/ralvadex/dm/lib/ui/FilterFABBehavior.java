/*
 * Coordinator behaviour for a floating action button that hides it when vertical nested scrolling
 * moves the content down past a small threshold and shows it again when scrolling moves the
 * content back up.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FilterFABBehavior extends FloatingActionButton.Behavior {

    //Позволяет избежать лишнего вызова show/hide и их спама в случае различных флингов в разные стороны
    //и дерганий при касании
    private static final int MISS_SCROLL_LIMIT = 5;

    public FilterFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepts every vertical nested scroll, so onNestedScroll receives the deltas.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL) || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Positive dyConsumed means the content scrolled down, and the button is hidden only if it
        // is currently visible.
        if (dyConsumed > MISS_SCROLL_LIMIT && child.getVisibility() == View.VISIBLE) {
            child.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                        @Override
                        public void onHidden(FloatingActionButton fab) {
                            super.onHidden(fab);
                            // After hiding, the button is set to INVISIBLE, so the visibility
                            // check below treats it as hidden and can show it again.
                            fab.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        } else if (dyConsumed < -MISS_SCROLL_LIMIT && child.getVisibility() != View.VISIBLE) {
            // Shows the button on the next animation frame after a scroll back up larger than the
            // limit.
            child.postOnAnimation(child::show);
        }
    }
}
