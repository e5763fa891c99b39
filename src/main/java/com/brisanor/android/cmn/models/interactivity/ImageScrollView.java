/*
 * Scrollable viewport for an image-scroll element: setContent takes ScrollSettings, creates or
 * resizes a single ImageScrollContentView child sized from the settings' background range, and
 * turns overscroll on or off. Touches go straight to the inherited gesture detector; the scroll
 * and tap hooks overridden here move the view only on axes enabled by the scrollDirection bit mask
 * and post tap events to the default EventBus. Each scroll change recomputes the visible rectangle
 * in content coordinates and passes it to the content view, and reset clears the child and
 * settings so the view can be reused.
 */
package com.brisanor.android.cmn.models.interactivity;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brisanor.android.cmn.events.PageDoubleTapEvent;
import com.brisanor.android.cmn.events.PageSingleTapEvent;
import com.brisanor.android.cmn.ui.interactivity.ImageScrollContentView;
import com.brisanor.android.cmn.view.ScalableScrollView;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageScrollView extends ScalableScrollView {


    private static final Logger logger = LoggerFactory.getLogger(ImageScrollView.class);

    // bit flags: 1 = horizontal, 2 = vertical
    private int scrollDirection = 0;
    private boolean contentAttached = false;
    protected ScrollSettings settings;
    protected Rect visibleRect = new Rect();
    protected ImageScrollContentView contentView;

    public ImageScrollView(Context context) {
        super(context);
    }

    /**
     * Takes the bit mask described above, for example 3 to allow both axes or 0 to disable
     * scrolling.
     */
    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    @Override
    protected void init() {

        logTag = "ImageScrollView";

        super.init();

    }

    /**
     * Keeps the content view attached but cleared, so a later createContentView only updates its
     * layout params instead of adding a second child.
     */
    public void reset() {

        if(contentView != null) {
            contentView.clear();
        }

        resetScrollState();
        settings = null;
        contentAttached = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(this.debug) logger.info("On touch event");

        // All events go to the gesture detector and super.onTouchEvent is not called, so scrolling
        // happens only through the onScroll hook below.
        return gestureDetector.onTouchEvent(event);
    }

    public void setContent(Object content) {

        // Any other content type is ignored and leaves the current settings untouched.
        if(content instanceof ScrollSettings) {
            settings = (ScrollSettings) content;
            // settings must be assigned first because createContentView reads settings.background
            // for the child's size.
            createContentView();

            contentView.applyFrame(settings);

            ViewConfiguration viewConfig = ViewConfiguration.get(this.getContext());

            // overscroll
            overscrollDistance = settings.overscrollEnabled ? viewConfig.getScaledOverscrollDistance() : 0;
            overflingDistance = settings.overscrollEnabled ? viewConfig.getScaledOverflingDistance() : 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(contentView != null) {
            // The child is placed at the origin with its measured size, so scroll offsets map
            // directly onto content coordinates.
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {

        // Vertical scrolling needs bit 2 of the mask; a mask of 1 rejects it here.
        if((scrollDirection & 2) != 2) {
            return false;
        }

        // not enough scroll range to justify scrolling
        if(getScrollRangeY() < minScrollDelta) {
            return false;
        }

        // direction is treated as a magnitude: a value smaller than minScrollDelta in either sign
        // is refused.
        if(Math.abs(direction) < minScrollDelta) {
            return false;
        }

        // Allows downward scrolling only while more than edgeThreshold pixels remain before the
        // bottom, and upward only while more than edgeThreshold pixels remain above; for example
        // with range 500, scrollY 490 and a threshold of 20, a positive direction returns false.
        if(Math.abs(getScrollRangeY() - getScrollY()) > edgeThreshold && direction > 0) {
            return true;
        } else if(Math.abs(getScrollY()) > edgeThreshold && direction < 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {

        // Horizontal scrolling needs bit 1 of the mask; after the two size checks the final
        // decision is left to the superclass.
        if((scrollDirection & 1) != 1) {
            return false;
        }

        // not enough scroll range to justify scrolling
        if(getScrollRangeX() < minScrollDelta) {
            return false;
        }

        if(Math.abs(direction) < minScrollDelta) {
            return false;
        }

        return super.canScrollHorizontally(direction);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The rectangle is the viewport shifted by the scroll offset; for example an 800x600 view
        // scrolled to (100, 50) gives left 100, top 50, right 900, bottom 650.
        visibleRect.set(0, 0, this.getWidth(), this.getHeight());
        visibleRect.offset(l, t);

        if(contentView != null) {
            contentView.updateVisibleRegion(visibleRect);
        }

    }

    @Override
    protected boolean hasScrollDirection(MotionEvent e1) {

        // Reports a scroll direction whenever any axis bit is set.
        if(scrollDirection == 0) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Rounds the gesture's float distances to whole pixels for overScrollBy.
        int dx = Math.round(distanceX);
        int dy = Math.round(distanceY);

        // Only when scrollMode is 0 and no axis is enabled is the gesture left unhandled.
        if(this.scrollMode == 0 && scrollDirection == 0) {
            return false;
        }

        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();

        // Marks the view as scrolling before moving it.
        setScrollState(1);

        // Deltas on disabled axes become 0; for example with mask 1, dx 12 and dy 7 only the 12 is
        // applied. The same overscroll distance is used for both axes, and the final true marks
        // this as touch-driven.
        overScrollBy(
                (scrollDirection & 1) == 1 ? dx : 0,   // delta x,
                (scrollDirection & 2) == 2 ? dy : 0,       // delta y
                scrollX,                // curr x
                scrollY,                // curr y
                getScrollRangeX(),      // range x
                getScrollRangeY(),      // range y
                this.overscrollDistance,         // horizontal overscroll
                this.overscrollDistance,          // vertical overscroll
                true
        );

        return true;
    }

    @Override
    protected boolean onSingleTap(MotionEvent e) {
        // The event carries this view as its source; returning true consumes the tap.
        EventBus.getDefault().post(new PageSingleTapEvent(e, this));

        return true;
    }

    @Override
    protected boolean onDoubleTap(MotionEvent e) {
        EventBus.getDefault().post(new PageDoubleTapEvent(e, this));

        return true;
    }

    protected void createContentView() {

        // The background range's start and end become the content width and height.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                settings.background.start, settings.background.end);

        if(contentView == null) {
            contentView = new ImageScrollContentView(this.getContext());
            this.addView(contentView, layout);
        } else {
            contentView.setLayoutParams(layout);
        }

        // Set so the view records that a child is present; reset clears it again.
        contentAttached = true;

        // Asks for a new layout so onLayout positions the child with its new size.
        requestLayout();
    }

}
