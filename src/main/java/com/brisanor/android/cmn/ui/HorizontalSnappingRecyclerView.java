/*
 * Lays items out horizontally and snaps a fling to an item. Item taps are found by feeding the
 * intercepted touch events to a gesture detector. When the detector reports a tap over a child and
 * a listener is set, the listener gets the adapter, the child view and its adapter position.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal list that snaps to its items and tells its listener which item was tapped.
 */
public class HorizontalSnappingRecyclerView extends RecyclerView {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView.Adapter adapter, View view, int position);
    }

    private OnItemSelectedListener itemSelectedListener;

    public HorizontalSnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
        // Only onSingleTapUp returns true, so the detector reports true just on the up event of a
        // tap; drags and flings never select.
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                // Because of the short-circuit, only events over a child reach the detector.
                if (child != null && tapDetector.onTouchEvent(e) && itemSelectedListener != null) {
                    int position = getChildAdapterPosition(child);
                    // RecyclerView returns NO_POSITION for a child being removed or while adapter
                    // changes are pending, so no stale position is reported.
                    if (position != NO_POSITION) {
                        itemSelectedListener.onItemSelected(getAdapter(), child, position);
                    }
                }
                // Returning false never takes over the gesture, so scrolling and the children's
                // own touch handling go on.
                return false;
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
}
