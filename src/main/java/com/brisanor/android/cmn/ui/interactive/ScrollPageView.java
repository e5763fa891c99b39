/*
 * Hosts an ImageScrollView that shows the bound ScrollSettings and scrolls in the directions its
 * flags enable. bind() runs setupContent(), which creates or reuses the content view, sizes it
 * from the settings' frame and requests a layout; onLayout() then lays it out once over this
 * view's bounds. clear() resets the content view but keeps it attached for the next bind.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brisanor.android.cmn.models.interactivity.ImageScrollView;
import com.brisanor.android.cmn.models.interactivity.ScrollSettings;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.utils.ResourcesUtil;

/**
 * A view that hosts a scrollable content view
 * and reports taps to its scroll listener.
 */
public class ScrollPageView extends InteractiveView {

    /**
     * Both callbacks return false; a confirmed tap still reports onSelected() when the listener is
     * a ScrollListener.
     */
    class ScrollTapListener extends GestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (listener != null && listener instanceof ScrollListener) {
                // Report selection of this scroll view.
                ((ScrollListener) listener).onSelected((ScrollSettings) getData());
            }
            return false;
        }
    }

    @Override
    protected GestureDetector.OnGestureListener createGestureListener() {
        return createTapListener();
    }

    public interface ScrollListener extends InteractionListener {
        /**
         * @param data The selected scroll view.
         */
        void onSelected(ScrollSettings data);
    }

    protected ImageScrollView contentView;
    /**
     * Set by setupContent() and cleared by the first onLayout() after it, so the content is placed
     * once per setup.
     */
    private boolean needsLayout;

    public ScrollPageView(Context context) {
        super(context);
    }

    @Override
    public void bind(ParsedElement data, Frame frame) {
        super.bind(data, frame);
        setupContent();
    }

    @Override
    public void clear() {
        super.clear();
        if (contentView != null) {
            contentView.reset();
            contentView.setOnTouchListener(null);
        }
    }

    protected GestureListener createTapListener() {
        return new ScrollPageView.ScrollTapListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            // Passes this view's own specs to the content view unchanged.
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = right - left;
        int h = bottom - top;
        if (needsLayout) {
            layoutContent(w, h);
            // Flips true to false, so later layouts leave the content alone until setupContent()
            // runs again.
            needsLayout = !needsLayout;
        }
    }

    protected void layoutContent(int w, int h) {
        if (contentView == null)
            return;

        // The content fills this view from its top-left corner, whatever size its layout params
        // asked for.
        contentView.layout(0, 0, w, h);
    }

    protected void setupContent() {
        // The frame's width and height become the content view's layout params.
        ScrollSettings scrollData = (ScrollSettings) getData();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                scrollData.frameVO.width, scrollData.frameVO.height);

        if (contentView == null) {
            contentView = new ImageScrollView(getContext());
            // Added at index 0 so it sits below children added after it; later binds only update
            // its params.
            addView(contentView, 0, params);
        } else {
            contentView.setLayoutParams(params);
        }

        contentView.setContent(getData());
        contentView.setScrollDirection(getScrollDirection());

        // Requests the layout pass in which onLayout() places the content.
        needsLayout = true;
        requestLayout();
    }

    protected int getScrollDirection() {
        ScrollSettings data = (ScrollSettings) getData();
        int result = 0;
        // Bit 1: horizontal, bit 2: vertical.
        result |= (data.fullscreen) ? 1 : 0;
        // Example: fullscreen and zoomable together give 3, both directions.
        result |= (data.zoomable) ? 2 : 0;
        return result;
    }

    @Override
    protected int getDoubleIconResources() {
        ScrollSettings data = (ScrollSettings) getData();
        // Icons follow the same flags with fullscreen checked first, so data with both flags shows
        // the horizontal icon.
        if (data.fullscreen) {
            return ResourcesUtil.getResId(getContext(), "swipe_horizontal_icon_double", ResourcesUtil.Type.DRAWABLE);
        } else if (data.zoomable) {
            return ResourcesUtil.getResId(getContext(), "swipe_vertical_icon_double", ResourcesUtil.Type.DRAWABLE);
        }
        return ResourcesUtil.getResId(getContext(), "swipe_icon_double", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected int getNormalIconResources() {
        ScrollSettings data = (ScrollSettings) getData();
        if (data.fullscreen) {
            return ResourcesUtil.getResId(getContext(), "swipe_horizontal_icon", ResourcesUtil.Type.DRAWABLE);
        } else if (data.zoomable) {
            return ResourcesUtil.getResId(getContext(), "swipe_vertical_icon", ResourcesUtil.Type.DRAWABLE);
        }
        return ResourcesUtil.getResId(getContext(), "swipe_icon", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected void layoutIcon(int compWidth, int compHeight) {
        super.layoutIcon(compWidth, compHeight);
        if (iconView != null) {
            // Pins the icon to the bottom-right corner of the given size.
            iconView.setX(compWidth - iconSize.x);
            iconView.setY(compHeight - iconSize.y);
        }
    }
}
