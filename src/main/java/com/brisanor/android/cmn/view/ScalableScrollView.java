/*
 * Pinch, double-tap, drag and fling gestures drive a single content view's scale and this layout's
 * scroll offset. onInterceptTouchEvent claims events once a drag or pinch is under way and can
 * catch a running fling. onTouchEvent feeds every event to a ScaleGestureDetector and a
 * GestureDetector, whose callbacks call zoomTo, onScroll, onDoubleTap or start a fling on the
 * OverScroller. computeScroll applies animated zoom and fling steps frame by frame and drops the
 * settling state when both animations have stopped. focusX and focusY are set when a pinch or
 * double tap starts and read by zoomTo, which shifts the scroll so that content point stays under
 * the finger.
 */
package com.brisanor.android.cmn.view;

import static android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING;
import static android.support.v4.view.ViewPager.SCROLL_STATE_IDLE;
import static android.support.v4.view.ViewPager.SCROLL_STATE_SETTLING;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.brisanor.android.cmn.utils.Zoomer;

/**
 * FrameLayout that holds one content view, scales it around its top-left corner and scrolls over
 * the scaled size. Scale stays between minScale and maxScale. Scroll offsets are in scaled pixels;
 * focusX and focusY are in unscaled content pixels.
 */
public class ScalableScrollView extends FrameLayout {
    /**
     * Static, so it is shared by every instance; when true, gesture and layout callbacks write to
     * the log under logTag.
     */
    protected static boolean debug;
    
    /**
     * The last child passed through addView. Scale, scroll-range and layout code read it and treat
     * null as having no content.
     */
    protected View contentView;
    
    protected String logTag = "ScalableScrollView";

    /**
     * Max scale value
     */
    protected float maxScale = 1.5f;
    
    /**
     * Current scale value
     */
    protected float currentScale = 1.f;
    
    /**
     * Actual best fitting scale value 
     */
    protected float minScale = 1.f;
    
    /**
     * Tolerance for treating two scales as equal, used by isAtMinScale and by zoomTo to skip
     * changes smaller than this.
     */
    protected float scaleEpsilon = 0.001f;    
    /**
     * Zoom anchor: onScaleBegin and onDoubleTap set it, zoomTo reads it, and onScaleEnd zeroes it.
     */
    protected float focusX, focusY;  
    /**
     * Set by setFitScale only when the view sits at the old fit scale, so a view the user has
     * zoomed keeps its scale; layoutContent applies minScale and clears the flag.
     */
    protected boolean pendingFit = false;
    
    /**
     * True from onScaleBegin until onScaleEnd or resetTouchState; while set, onInterceptTouchEvent
     * claims every event except a down.
     */
    protected boolean scaling;
    
    protected float downX, downY;
    /**
     * Id of the first pointer of the last intercepted down, or -1 before any down.
     */
    protected int activePointerId = -1;
    /**
     * A copy obtained on each intercepted down; resetTouchState recycles it and sets it back to
     * null.
     */
    protected MotionEvent lastDownEvent;
    /**
     * How far a fling must still have to travel on either axis for a new touch to catch it as a
     * drag.
     */
    protected int settleThreshold;
    protected int touchSlop;
    
    /**
     * Overshoot allowed for drags and zoom shifts; overflingDistance below is the overshoot
     * allowed for flings.
     */
    protected int	    overscrollDistance;
    protected int	    overflingDistance;
    
    /**
     * Uses the ViewPager constants: DRAGGING while a finger moves the content, SETTLING while a
     * fling or double-tap zoom animates, IDLE otherwise.
     */
    protected int	    scrollState = SCROLL_STATE_IDLE;
    
    /**
     * Width of the edge strips used by isNearHorizontalEdge and isNearVerticalEdge; onMeasure
     * recomputes it.
     */
    protected int	    edgeSize;
    protected int	    minScrollDelta = 1;
    protected int	    edgeThreshold;
    protected int	    scrollMode;
    /**
     * Sixteen density-independent pixels, converted to pixels in init.
     */
    protected int	    maxEdgeSize;
         
    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleDetector;
    /**
     * Runs flings. computeScroll applies its positions, and onInterceptTouchEvent checks how far a
     * running fling still has to go.
     */
    protected OverScroller scroller;
    /**
     * Runs double-tap zoom animations; computeScroll passes each value it reports to zoomTo.
     */
    protected Zoomer zoomer;
             
    /**
     * Each constructor calls init after the FrameLayout constructor, so detectors, scroller and
     * ViewConfiguration values are ready before any touch or layout.
     */
    public ScalableScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        
    }

    public ScalableScrollView(Context context) {
        super(context);
        init();
    }    

    public ScalableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Picks the default maxScale from the screen's density bucket: 4 at xxxhdpi and above, 3 at
     * xxhdpi, 2 at xhdpi, and 1.5 below that. For example, a 480 dpi screen returns 3.
     */
    protected float getMaxScaleByDensity() {
        int density = getResources().getDisplayMetrics().densityDpi;
        if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
            return 4;   
        } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
            return 3;
        } else if (density >= DisplayMetrics.DENSITY_XHIGH) {
            return 2;
        } else {
            return 1.5f;
        }
    }
    
    /**
     * Factory hook that init calls once. Because init runs from the constructor, an override runs
     * before its own subclass's fields are initialized.
     */
    protected ScaleGestureDetector.OnScaleGestureListener createScaleListener() {
        return new ScaleListener();
    }

    /**
     * gestureListener is a field initializer of this class, so it already exists when init builds
     * the GestureDetector here.
     */
    protected void init() {
        maxScale = getMaxScaleByDensity();
        
        scroller = new OverScroller(getContext());
        zoomer = new Zoomer(getContext());
        
        gestureDetector = new GestureDetector(
                getContext(), gestureListener);                
        scaleDetector = new ScaleGestureDetector(
                getContext(), createScaleListener());
        
        // Keeps the view's own draw pass, which includes its scroll bars, from being skipped.
        setWillNotDraw(false);
        setFocusable(true);
        // Children get focus first; this view takes it only if no descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        
        ViewConfiguration vc = ViewConfiguration.get(getContext());
       
        overscrollDistance = vc.getScaledOverscrollDistance();
        overflingDistance = vc.getScaledOverflingDistance();
        
        touchSlop = vc.getScaledTouchSlop();
        float density = getContext().getResources().getDisplayMetrics().density;
        // Two density-independent pixels; at density 3 this is 6 px. edgeThreshold takes the same
        // value.
        settleThreshold = (int) (2 * density);
        edgeThreshold = settleThreshold;
        maxEdgeSize = (int) (16 * density);
             
        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(true);
    }
      
    public float getMaxScale() {
        return maxScale;
    }
    
    /**
     * Lowering the limit below the current scale zooms down at once through zoomTo, anchored at
     * whatever focusX and focusY currently hold. Raising it leaves the scale unchanged.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        
        if (maxScale < this.currentScale) {
            zoomTo(maxScale);  
        }
    }
    
    public float getActualScale() {
        return currentScale;    
    }
    
    /**
     * Keeps currentScale and the child's scaleX and scaleY equal. With no child only the field
     * changes, and no layout or scroll clamping happens here.
     */
    protected void setActualScale(float scale) {
        currentScale = scale;
        if (contentView != null) {
            contentView.setScaleX(scale);
            contentView.setScaleY(scale);
        }
    }
    
    public float getFitScale() {
        return minScale;
    }
    
    /**
     * Scale value best fitting content view.
     * 
     * @param minScale
     */
    public void setFitScale(float minScale) {
        // A fit that is still waiting for layout stays pending, so several calls before the next
        // layout all take effect. For example, at scale 1 with minScale 1, setFitScale(0.5)
        // schedules a layout that applies 0.5, whereas a view zoomed to 1.3 keeps 1.3.
        if (!pendingFit) {
            pendingFit = isAtMinScale();                
        }        
        this.minScale = minScale;
        
        if (pendingFit) {
            requestLayout();    
        }
    }
    
    /**
     * This resets the scale and returns to the origin without going through zoomTo's clamping or
     * focus math.
     */
    protected void resetScale() {
        setActualScale(1.f);
        minScale = 1.f;
        scrollTo(0, 0);        
    }
        
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        contentView = child;
        // The pivot ends at (0, 0), so scaling grows the content to the right and down. zoomTo's
        // scroll shift of focus times scale change assumes this. The last view added becomes
        // contentView.
        contentView.setPivotX(1.f);
        contentView.setPivotY(1.f);
        contentView.setPivotX(0);
        contentView.setPivotY(0);
        
        super.addView(child, index, params);
    }       
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so secondary pointer downs and ups compare as
        // their plain action codes.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        
        // An up or cancel ends any drag or pinch, but the event itself is not claimed.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouchState(ev);
            return false;
        }
        
        // Once a drag or pinch has started, every later event is claimed, so the child receives a
        // cancel and the rest of the gesture goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN 
                && (scrollState == SCROLL_STATE_DRAGGING || scaling)) {
            return true;
        }
        
        if (action == MotionEvent.ACTION_DOWN) {            
            // The copy must be recycled; resetTouchState does that.
            lastDownEvent = MotionEvent.obtain(ev);
            downX = ev.getX();
            downY = ev.getY();
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            
            /*
             * While settling: if the fling is still far from its end,
             * the touch catches it and starts dragging (intercept);
             * otherwise jump to the final position and stay idle.
             */
            scroller.computeScrollOffset();
            if (scrollState == SCROLL_STATE_SETTLING) {             
                // Example: with settleThreshold 6, a fling at x 100 heading for 110 is caught as a
                // drag, while one at 104 snaps to 110 and goes idle.
                if (Math.abs(scroller.getCurrX() - scroller.getFinalX()) > settleThreshold 
                        || Math.abs(scroller.getCurrY() - scroller.getFinalY()) > settleThreshold) {                    
                    if (debug) {
                        Log.i(logTag, "Can scroll, this is dragging.");
                    }
                    // Stops enclosing views from taking over the caught fling for the rest of this
                    // gesture.
                    requestDisallowIntercept(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                    scroller.abortAnimation();
                    return true;
                }
                scrollTo(scroller.getFinalX(), scroller.getFinalY());
                setScrollState(SCROLL_STATE_IDLE);
                scroller.abortAnimation();  
            }                                   
        } 
        
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
                
        // The cancel still reaches both detectors below, so they can reset their own tracking.
        if (action == MotionEvent.ACTION_CANCEL) {
            resetTouchState(ev);            
        }
        
        boolean consumed = false;
        // Both detectors see every event, the scale detector first, because each must track the
        // full event stream; neither result short-circuits the other.
        consumed = scaleDetector.onTouchEvent(ev) || consumed;
        consumed = gestureDetector.onTouchEvent(ev) || consumed;
        
        // An up ends a drag. If gestureDetector has just started a fling on this same up, the
        // state is already SETTLING, so the check leaves the fling running.
        if (action == MotionEvent.ACTION_UP) {
            if (scrollState == SCROLL_STATE_DRAGGING) {
                resetTouchState(ev);
            }
        }
        
        return consumed;
    }
    
    @Override
    public void computeScroll() {
        boolean needsInvalidate = false;
        
        // Each zoom frame goes through zoomTo, so clamping and focus-anchored scrolling apply on
        // every frame; another frame is requested until the zoomer stops reporting steps.
        if (zoomer.computeZoom()) {
            zoomTo(zoomer.getCurrZoom());
            ViewCompat.postInvalidateOnAnimation(this);
            needsInvalidate = true;
        }
        
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            
            if (oldX != x || oldY != y) {
                // Moves by the difference from the current scroll. overScrollBy clamps to the
                // scroll range plus overflingDistance and ends in onOverScrolled, which applies
                // the position.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 
                        getScrollRangeX(), getScrollRangeY(),
                        overflingDistance, overflingDistance, false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }
            // When awakenScrollBars does not invalidate, a frame is still requested so the fling
            // keeps advancing.
            if (!awakenScrollBars()) {
                ViewCompat.postInvalidateOnAnimation(this);
            }            
            needsInvalidate = true;
        }
        
        /* 
         * Drop settling on animation cancel, when no invalidate triggered.
         */
        if (scrollState == SCROLL_STATE_SETTLING && !needsInvalidate) {
            resetTouchState(null);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 480 px wide view at density 2 gives min(48, 32) = 32 px.
        edgeSize = Math.min(getMeasuredWidth() / 10, maxEdgeSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {   
        if (debug) {
            Log.i(logTag, "onLayout changed:" + changed + " left:" + left + " right:"
                    + right + " top:" + top + " bottom:" + bottom);
        }
        
        // Ignores FrameLayout's own child placement; the single content view is placed by
        // layoutContent.
        layoutContent(left, top, right, bottom);     
    }
    
    protected void layoutContent(int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
            
        int width = right - left;
        int height = bottom - top;
            
        // A GONE child is not laid out, and a pending fit stays pending until it becomes visible.
        if (contentView.getVisibility() == GONE) {
            return;                
        }
            
        LayoutParams lp =
                (FrameLayout.LayoutParams) contentView.getLayoutParams();
        
        // These are unscaled sizes. The child is laid out at this size, and scale is applied as a
        // transform around its top-left pivot.
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
            
        /**
         * Compute left position of view.
         */
        int childLeft = 0; 
        // This margin-only value is kept when the horizontal gravity matches none of the cases
        // below, for example FILL_HORIZONTAL or no horizontal gravity.
        childLeft += lp.leftMargin;
            
        /**
         * Compute top position of view.
         */
        int childTop = 0;
        childTop += lp.topMargin;
            
        /**
         * Apply the pending fit scale to the content view.
         */
        if (pendingFit) {                
            // Cleared before applying, so later layouts keep whatever scale the user zooms to.
            pendingFit = false;

            contentView.setPivotX(1.f);
            contentView.setPivotY(1.f);
            setActualScale(minScale);
            contentView.setPivotX(0);
            contentView.setPivotY(0);

        } 
            
        /**
         * Update scroll coords when needed
         */
        scrollTo(Math.min(getScrollX(), getScrollRangeX()),
                Math.min(getScrollY(), getScrollRangeY()));              
            
        // Used only for gravity offsets. For example, an 800 px wide child at scale 0.5 in a 600
        // px view is centred at (600 - 400) / 2 = 100. A child wider than the view gets a negative
        // value that is clamped to 0, and scrolling covers the overflow.
        int scaledMesuredWidth = (int)(measuredWidth * currentScale);
        int scaledMeasuredHeight = (int)(measuredHeight * currentScale);
            
        // gravity
        int childGravity = lp.gravity;
        // -1 is FrameLayout.LayoutParams' unset gravity; here it centres on both axes instead of
        // FrameLayout's top-left default.
        if (childGravity == -1) {
            childGravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        }
            
        final int vgravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
            
        switch (childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
        case Gravity.CENTER_HORIZONTAL:
            childLeft = (width - scaledMesuredWidth) / 2 
            + lp.leftMargin - lp.rightMargin;
            childLeft = Math.max(0, childLeft);
            break;
        case Gravity.LEFT:
            childLeft = lp.leftMargin;
            break;
        case Gravity.RIGHT:
            childLeft = Math.max(0, width - scaledMesuredWidth - lp.rightMargin);
            break;
        }
            
        switch (vgravity) {
        case Gravity.TOP:
            childTop =
            lp.topMargin;
            break;
        case Gravity.BOTTOM:
            childTop = Math.max(0, height - scaledMeasuredHeight - lp.bottomMargin);
            break;
        default:
            childTop =
            (height - scaledMeasuredHeight) /2 +
            lp.topMargin - lp.bottomMargin;
            childTop = Math.max(0, childTop);
            break;
        } 
              
        if (debug) {
            Log.i(logTag, "Child left:" + childLeft + " top: " + childTop);
        }
        
        // The layout box has the unscaled size; the scale transform makes the child's visible size
        // the scaled one.
        contentView.layout(
                childLeft,
                childTop,
                childLeft + measuredWidth,
                childTop + measuredHeight);      
    }
    
    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
            boolean clampedX, boolean clampedY) {   
        if (debug) {
            Log.i(logTag, "onOverScrolled " + scrollX + ", "  + scrollY + ", " 
                         + clampedX + ", " + clampedY);   
        }
        
        // Drags, zoom shifts and fling steps all end here with the position that overScrollBy has
        // already clamped.
        scrollTo(scrollX, scrollY);
    }        
    
    @Override
    protected int computeVerticalScrollRange() {
        // Without a child the range equals the extent, giving a full-length thumb; with one, the
        // child's laid-out height times the scale keeps scroll bars in step with the zoom.
        if (contentView == null) {
            return getHeight();
        }         
        return Math.max(0, (int)(contentView.getHeight() * currentScale));
    }
    
    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }
    
    @Override
    protected int computeVerticalScrollOffset() {
        // Negative scroll values during overscroll are reported as 0, so the thumb stays at the
        // top.
        return Math.max(0, getScrollY());
    }
    
    @Override
    protected int computeHorizontalScrollRange() {
        if (contentView == null) {
            return getWidth();
        }        
        return Math.max(0, (int)(contentView.getWidth() * currentScale));
    }
    
    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }
    
    @Override
    protected int computeHorizontalScrollOffset() {
        return Math.max(0, getScrollX());
    }
    
    /**
     * The largest scrollY: scaled child height minus view height, or 0 when the content fits. For
     * example, 1000 px at scale 1.5 in an 800 px view gives 700.
     */
    protected int getScrollRangeY() {
        if (contentView != null) {
            int max = Math.max(0, 
                    (int)(contentView.getHeight() * currentScale) - getHeight());
            return max;
        }
        return 0;
    }
    
    protected int getScrollRangeX() {
        if (contentView != null) {
            int max = Math.max(0,
                    (int)(contentView.getWidth() * currentScale) - getWidth());
            return max;
        }
        return 0;
    }    
    
    /**
     * Subclass hooks for down and single tap; the defaults report the event as unhandled.
     */
    protected boolean onDownTouch(MotionEvent ev) {
        return false;
    }
    
    protected boolean onSingleTap(MotionEvent ev) {
        return false;
    }
    
    /**
     * Stops a fling and clears touch state, but leaves the zoomer alone.
     */
    protected void resetScrollState() {
        scroller.abortAnimation();
        resetTouchState(null);
    }

    /**
     * The zoomer is restarted with 1 as both start and end before the scale is reset to 1, so it
     * no longer holds an earlier double-tap target.
     */
    protected void resetZoom() {
        zoomer.startZoom(1.f, 1.f);
        resetScrollState();
        resetScale();
    }

    /**
     * Subclass hook that can veto a scroll gesture; the default allows every scroll.
     */
    protected boolean hasScrollDirection(MotionEvent e1) {
        return true;
    }

    protected void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    /**
     * Common exit for gestures: returns to idle, ends scaling and releases the copied down event.
     * It does not stop the scroller; resetScrollState does that.
     */
    protected void resetTouchState(MotionEvent ev) {
        setScrollState(SCROLL_STATE_IDLE);
        scaling = false;
        if (lastDownEvent != null) {
            lastDownEvent.recycle();
            lastDownEvent = null;
        }
    }
    
    protected boolean zoomTo(float scale) {
        if (contentView != null) {           
            float oldScale = currentScale;
            // The value is clamped to [minScale, maxScale]. If minScale exceeds maxScale, minScale
            // wins.
            float newValue = Math.max(minScale, Math.min(maxScale, scale));

            // The check compares against the view's applied scale, not currentScale, so a clamped
            // value that is already applied does nothing. It still returns true, so the scale
            // detector keeps its gesture.
            if (Math.abs(contentView.getScaleX() - newValue) > scaleEpsilon) {  
                // Recorded before scaling: whether either axis fitted inside the view at the old
                // scale.
                boolean recalculateScrollRanges =
                        (computeHorizontalScrollRange() <= computeHorizontalScrollExtent()
                        || computeVerticalScrollRange() <= computeVerticalScrollExtent());

                setActualScale(newValue);

                // The content point at focusX moves by focusX times the scale change, so scrolling
                // by that amount keeps it in place. For example, focusX 200 going from scale 1 to
                // 1.5 gives a shift of 100.
                float dx = focusX * (currentScale - oldScale);
                float dy = focusY * (currentScale - oldScale);
                int idx = Math.round(dx);
                int idy = Math.round(dy);

                // Gravity offsets depend on the scaled size only while an axis fits the view; once
                // both axes overflow, the offsets clamp to 0, so a relayout is needed only if
                // either axis fitted before or fits after.
                if (computeHorizontalScrollRange() <= computeHorizontalScrollExtent()
                        || computeVerticalScrollRange() <= computeVerticalScrollExtent()
                        || recalculateScrollRanges) {                                      
                    layoutContent(getLeft(), getTop(), getRight(), getBottom());
                }
                // Applied as a touch-style overscroll, so the shift is clamped to the scroll range
                // plus overscrollDistance.
                overScrollBy(idx, idy, 
                        getScrollX(), getScrollY(), 
                        getScrollRangeX(), getScrollRangeY(),
                        overscrollDistance, overscrollDistance, true);                                 
            }
            return true;
        }
        return false;
    }
    
    protected boolean onDoubleTap(MotionEvent ev) {
        if (debug) {
            Log.i(logTag, "ON DOUBLE TAP");
        }        
        
        /*
         * Calculate actual zoom focus.
         */
        focusX = (ev.getX() + getScrollX()) / currentScale;
        // Example: a tap at y 100 with scrollY 200 at scale 2 gives focusY 150, the unscaled
        // content row under the finger.
        focusY = (ev.getY() + getScrollY()) / currentScale;            
                   
        // Double tap toggles: at the fit scale it animates to maxScale, and otherwise it animates
        // back to the fit scale.
        if (isAtMinScale()) {
            zoomer.startZoom(currentScale, maxScale);
            // SETTLING lasts until computeScroll finds that neither the zoomer nor the scroller
            // has another step, and then goes back to idle.
            setScrollState(SCROLL_STATE_SETTLING);
        } else {
            zoomer.startZoom(currentScale, minScale);
            setScrollState(SCROLL_STATE_SETTLING);
        }                
        ViewCompat.postInvalidateOnAnimation(ScalableScrollView.this);
        
        return true;
    }
    
    /**
     * distanceX and distanceY are the previous finger position minus the new one, so adding them
     * to the scroll makes the content follow the finger. The int casts drop fractions, so a 0.7 px
     * step moves nothing.
     */
    protected boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        if (debug) {
            Log.d(logTag, "SCROLL: distanceX " + distanceX +
                " distanceY: " + distanceY);
        }

        int oldX = getScrollX();
        int oldY = getScrollY();               
                
        // Marks the drag so onInterceptTouchEvent claims the rest of the gesture.
        setScrollState(SCROLL_STATE_DRAGGING);
        overScrollBy((int)distanceX, (int)distanceY,
                oldX, oldY,
                getScrollRangeX(), getScrollRangeY(),
                overscrollDistance, overscrollDistance,
                true);
        
        return true;
    }
    
    /**
     * True when currentScale is within scaleEpsilon of the fit scale; this drives both
     * setFitScale's pending fit and the double-tap direction.
     */
    protected boolean isAtMinScale() {
        return Math.abs(minScale - currentScale) < scaleEpsilon;
    }
    
    protected void requestDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
    
    protected void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
    }
    
    /**
     * Forwards GestureDetector callbacks to the view's overridable methods.
     */
    protected GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent ev) {           
            if (debug) {
                Log.i(logTag, "ON DOWN: [" + ev.getX() + " ," + ev.getY() + "]");
            }          
            return ScalableScrollView.this.onDownTouch(ev);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            if (debug) {
                Log.d(logTag, "ON SINGLE TAP");
            }            
            return ScalableScrollView.this.onSingleTap(ev);
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            return ScalableScrollView.this.onDoubleTap(ev);    
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // A vetoed scroll returns false and leaves the scroll state unchanged.
            if (!hasScrollDirection(e1)) {
                return false;
            }
            return ScalableScrollView.this.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (contentView == null) {
                return false;
            }
            
            if (debug) {
                Log.i(logTag, "onFling velocityX:" + velocityX +
                        " velocityY:" + velocityY);
            }
            
            setScrollState(SCROLL_STATE_SETTLING);
            
            int maxX = overflingDistance;
            int maxY = overflingDistance;
                        
            // Velocities are negated because the scroll offset moves opposite to the finger; a
            // swipe left at -2000 px/s makes scrollX grow. The fling stays within 0 and each
            // scroll range, with overflingDistance of overshoot.
            scroller.fling(getScrollX(), getScrollY(), -(int)velocityX, -(int)velocityY,
                    0, getScrollRangeX(), 
                    0, getScrollRangeY(), 
                    maxX, maxY);
            
            ViewCompat.postInvalidateOnAnimation(ScalableScrollView.this);
            
            return true;
        }
    };
   
    /**
     * Inner class that reads and writes the enclosing view's scaling flag, focus and scale.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
                                
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (debug) {
                Log.i(logTag, "onScaleBegin");
            }            
            if (contentView != null) {
                scaling = true;
                // The anchor is fixed when the pinch begins; later moves of the detector's focus
                // during the pinch do not change it.
                focusX = (detector.getFocusX() + getScrollX()) / currentScale;
                focusY = (detector.getFocusY() + getScrollY()) / currentScale;
                return true;
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) { 
            scaling = false;
            // Zeroing the focus makes a later zoomTo from outside a pinch, such as setMaxScale,
            // anchor at the top-left corner.
            focusX = 0;
            focusY = 0;
        }
        
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.d(logTag, "On scale factor: "+detector.getScaleFactor());
            // The factor is relative to the last accepted event, so it multiplies currentScale;
            // for example, 1.2 times 1.05 gives 1.26. Because zoomTo returns true whenever a child
            // exists, the detector restarts its factor from each event.
            return zoomTo(currentScale * detector.getScaleFactor());            
        }
    };
    
    /**
     * x is tested against strips edgeSize wide at the left and right edges; y is tested only for
     * its sign, positive for the left strip and negative for the right one.
     */
    protected boolean isNearHorizontalEdge(float x, float y) {
        return (x < edgeSize && y > 0) 
                || (x > getWidth() - edgeSize && y < 0);
    }
    
    /**
     * The same test as isNearHorizontalEdge, except that the far strip is measured from
     * getHeight().
     */
    protected boolean isNearVerticalEdge(float x, float y) {
        return (x < edgeSize && y > 0)
                || (x > getHeight() - edgeSize && y < 0);
    }    
    
    /**
     * Walks the children under point (x, y) from last to first, dividing by each child's scale to
     * get its coordinates, and recurses into groups. The top-level call can pass checkV false so
     * that only descendants are asked. For example, x 300 with a child scale of 1.5 maps to 200.
     */
    protected boolean canScrollVerticallyInChild(View nestedView, boolean checkV, int dy,
            int x, int y) {
        if (nestedView instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup)nestedView;
            
            final int scrollX = nestedView.getScrollX();
            final int scrollY = nestedView.getScrollY();
            
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                int dx = (int)((x + scrollX) / child.getScaleX());
                int dy2 = (int)((y + scrollY) / child.getScaleY());
                if (dx >= child.getLeft() && dx < child.getRight()
                        && dy2 >= child.getTop() && dy2 < child.getBottom()
                        && canScrollVerticallyInChild(child, 
                                true, dy, 
                                dx - child.getLeft(), dy2 - child.getTop())) {
                    return true;
                }
            }
        }
        // Asks whether the view can scroll vertically in the direction opposite to dy's sign.
        return checkV && ViewCompat.canScrollVertically(nestedView, -dy); 
    }
    
    /**
     * Horizontal version of canScrollVerticallyInChild, using the same hit testing and recursion.
     */
    protected boolean canScrollHorizontallyInChild(View nestedView, boolean checkH, int dx,
            int x, int y) {
        if (nestedView instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup)nestedView;
            
            final int scrollX = nestedView.getScrollX();
            final int scrollY = nestedView.getScrollY();
            
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                int dx2 = (int)((x + scrollX) / child.getScaleX());
                int dy = (int)((y + scrollY) / child.getScaleY());
                if (dx2 >= child.getLeft() && dx2 < child.getRight()
                        && dy >= child.getTop() && dy < child.getBottom()
                        && canScrollHorizontallyInChild(child, 
                                true, dx, 
                                dx2 - child.getLeft(), dy - child.getTop())) {
                    return true;
                }
            }
        }
        // Asks whether the view can scroll horizontally in the direction opposite to dx's sign.
        return checkH && ViewCompat.canScrollHorizontally(nestedView, -dx); 
    }         
}
