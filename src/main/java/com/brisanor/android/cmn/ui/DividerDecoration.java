/*
 * Item decoration that reserves a gap before every list item except the one at adapter position 0.
 * The gap is as wide as the drawable's intrinsic width, and the drawable is painted in it from the
 * list's top padding to its bottom padding.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;

    /**
     * Uses the drawable with the given resource id as divider.
     */
    public DividerDecoration(Context context, int resId) {
        // The intrinsic width of this drawable sets both the reserved gap and the drawn width.
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The first adapter item keeps the zero offsets set by super, so no gap precedes it.
        if (position==0) return;
        outRect.left = divider.getIntrinsicWidth();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            if (parent.getChildAdapterPosition(child) == 0) continue;
            // Each divider is drawn in the gap left of the child's margin, spanning the padded
            // height of the list.
            final int right = child.getLeft() - params.leftMargin;
            // Example: child left 50, left margin 4 and divider width 2 give right 46 and left 44.
            final int left = right - divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
