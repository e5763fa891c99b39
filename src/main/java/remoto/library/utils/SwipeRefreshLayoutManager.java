/*
 * Lowers a swipe-to-refresh spinner's resting position by 24 density-independent pixels, converted
 * to screen pixels.
 */
package remoto.library.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;

public class SwipeRefreshLayoutManager {
    public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, Context context){
        // false disables scaling; the cast truncates, so density 2.625 gives 63px.
        swipeRefreshLayout.setProgressViewOffset(
                false,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics()));
    }
}
