package com.brisanor.android.cmn.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Orchestrates the display of a zoomed view atop of another "regular" view.
 * To use this view, implement the {@link Zoomable} interface and use the
 * {@link #zoomIn(Zoomable)} and {@link #zoomOut(Zoomable)} methods to start
 * the actual zoom operations.
 */
public class ZoomManager extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private ZoomState zoomState;
    private int animationDuration;
    private Animator animator;

    private boolean zooming;

    /**
     * Returns true if a zoom operation is in progress.
     *
     * @return True if the view is zooming in or out, false otherwise
     */
    public boolean isZooming() {
        return zooming;
    }

    /**
     * Returns the view currently being zoomed in or out.
     *
     * @return The Zoomable view being zoomed in or out
     */
    public Zoomable getZoomView() {
        return (Zoomable) zoomState.view;
    }

    public boolean hasZoomState(){
        return zoomState!=null;
    }

    public static final int STATE_ZOOM_IN = 1;
    public static final int STATE_ZOOM_OUT = 2;

    protected boolean relayoutPending = false;

    /**
     * Interface for view that can be zoomed in or out.
     */
    public static interface Zoomable {
        /**
         * Called when a zoom operation starts.
         * @param state STATE_ZOOM_IN
         *              STATE_ZOOM_OUT
         */
        public void onZoomStart(int state);

        /**
         * Called when a zoom operation is complete.
         * @param state STATE_ZOOM_IN
         *              STATE_ZOOM_OUT
         *
         */
        public void onZoomEnd(int state);

        /**
         * Notifies the animation progress.
         *
         * @param state STATE_ZOOM_IN or STATE_ZOOM_OUT
         * @param progress From 0 to 1, how far in the transition is the zoom
         */
        public void onZoomProgress(int state,float progress);

        /**
         * Sets the zoom state.
         */
        public void setZoomer(ZoomState state);

        public ZoomState getZoomer();

        public View getToucDelegate();

        /**
         * Called when the zoomed view needs to pause its display.
         */
        void onPause();

        /**
         * Called when the zoomed view needs to resume its display.
         */
        void onResume();
    }

    public ZoomManager(Context context) {
        super(context);
        init(null, 0);
    }

    public ZoomManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ZoomManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void closeZoom(){
        if (hasZoomState()){
            onZoomOutEnded(getZoomView());
        }
    }

    /**
     * Readjusts the layout after the configuration has changed.
     */
    @Override
    public void onGlobalLayout() {
        // Nothing to restore when no view is zoomed in.
        if (zoomState==null){
            return;
        }
        // While a zoom animation runs, the animators own the view's geometry, so any re-layout
        // waits for the next global layout after it ends.
        if (animator != null) {
            return;
        }

        // Runs only once per configuration change; the flag is set in onConfigurationChanged and
        // cleared before the work below.
        if (!relayoutPending){
            return;
        }
        relayoutPending = false;

        final View zoomView = zoomState.view;
        final ViewGroup parent = zoomState.parent;

        // This is the live params object of the zoomed view, not a copy; it is resized below and
        // re-attached to this container.
        final ViewGroup.LayoutParams clone =
                zoomView.getLayoutParams();

        // Remember where the zoomed view sits in this container so it comes back to the same spot
        // after the round trip.
        final Rect position = new Rect(
                zoomView.getLeft(), zoomView.getTop(),
                zoomView.getRight(), zoomView.getBottom());

        // Put the view back into its original parent at its original slot and bounds, so its
        // on-screen origin can be measured again under the new configuration.
        removeView(zoomView);
        parent.addView(zoomView, zoomState.index, zoomState.layoutParams);
        zoomView.layout(zoomState.bounds.left, zoomState.bounds.top,
                zoomState.bounds.right, zoomState.bounds.bottom);

        // Refresh rootBounds so a later zoom-out shrinks back to where the original slot now is,
        // not where it was before the change.
        computeRootBounds(zoomView, zoomState.rootBounds);

        // Detach again so it can be re-added here; a view can have only one parent.
        parent.removeView(zoomView);

        // Stretch to the container's current size, which may differ after rotation.
        clone.width = getMeasuredWidth();
        clone.height = getMeasuredHeight();

        zoomView.setLeft(position.left);
        zoomView.setTop(position.top);

        addView(zoomView, clone);
    }

    /**
     * Initializes the view and its internal state.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        // Every zoom animator uses this platform duration.
        animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // The container stays invisible until a zoom-in starts and hides again when zoom-out ends.
        setVisibility(INVISIBLE);
    }

    /**
     * Zooms into the specified view by scaling it up from its location on
     * screen to fill the whole view container.
     *
     * @param zoomable The view to zoom into
     */
    public void zoomIn(final Zoomable zoomable) {
        // Cancelling leaves the old state in place, because the cancel callbacks do nothing.
        if (animator != null) {
            animator.cancel();
        }

        final View zoomed = (View) zoomable;
        // State must be captured before the view is detached, since it reads the parent, index and
        // on-screen position.
        final ZoomState state = createZoomState(zoomed);

        state.parent.removeView(zoomed);
        addView(zoomed);

        // Places the view over its old on-screen rectangle, so the animation starts from where the
        // user saw it.
        applyZoomState(zoomed, state);

        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // zoomState, the animator and the Zoomable's zoomer are stored only once the
                // animation actually starts.
                onZoomInStarted(set, zoomable, state);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onZoomInEnded(zoomable);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Nothing
            }
        });
        // All four animators share one interpolator and duration, so left, top, width and height
        // move in step.
        set.playTogether(createZoomInAnimators(zoomed, state));

        set.start();
    }

    /**
     * Holds the zoom state at the beginning of a zoom operation.
     */
    public static class ZoomState {
        public ViewGroup.LayoutParams layoutParams;
        public Rect bounds;
        public Rect rootBounds;
        public ViewGroup parent;
        public int index;
        public View view;

        /**
         * Resets the state to null values, allowing garbage collection of
         * internal references.
         */
        public void reset() {
            bounds = null;
            rootBounds = null;
            parent = null;
            view = null;
        }
    }

    /**
     * Populate a ZoomState object based on the view being zoomed in.
     *
     * @param view The view being zoomed in, must implement Zoomable
     * @return A newly allocated ZoomState instance, with relevant fields
     * populated
     */
    protected ZoomState createZoomState(View view) {
        final Rect rootBounds = new Rect();
        final Point offset = new Point();

        // If the view has zero width or height, rootBounds stays an empty rect at 0,0.
        computeRootBounds(view, rootBounds);

        ZoomState state = new ZoomState();
        // Copied so changes made while zoomed do not touch the params restored at zoom-out.
        state.layoutParams = copyLayoutParams(view.getLayoutParams());
        state.bounds = new Rect(view.getLeft(), view.getTop(),
                view.getRight(), view.getBottom());
        state.view = view;
        state.parent = (ViewGroup) view.getParent();
        state.index = state.parent.indexOfChild(view);
        state.rootBounds = rootBounds;

        return state;
    }

    /**
     * Returns a copy of the specified LayoutParams as a plain
     * ViewGroup.LayoutParams instance.
     *
     * @param params The ViewGroup.LayoutParams instance to clone
     * @return A new instance of ViewGroup.LayoutParams
     */
    protected ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams params) {
        // Uses the params class's own copy constructor so margins and other subclass fields are
        // kept; without one, the original object is kept, as it is not changed while zoomed.
        try {
            return params.getClass().getConstructor(params.getClass()).newInstance(params);
        } catch (Exception e) {
            return params;
        }
    }

    /**
     * Applies a zoom state to the specified view. This modifies the view's
     * position relative to its new parent, the root view.
     *
     * @param view The view to modify
     * @param state The state to apply to the view
     */
    protected void applyZoomState(View view, ZoomState state) {
        // No gravity, so the explicit left and top set below decide the position.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                state.rootBounds.width(), state.rootBounds.height(),
                Gravity.NO_GRAVITY));

        // onLayout here keeps each child's current left and top, so these values hold through
        // layout.
        view.setLeft(state.rootBounds.left);
        view.setTop(state.rootBounds.top);

        // Ensure we'll be able to restore upon configuration change
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Creates and returns animators used to zoom into a view. The "view"
     * parameter will be used to modify the view's location. Get the
     * ZoomState's rootBounds value to know the initial location of the
     * view.
     *
     * @param view The view being zoomed in
     * @param state The state of the view
     * @return An array of animators
     */
    protected Animator[] createZoomInAnimators(final View view, final ZoomState state) {
        // Target is this container's full measured size, with the origin at 0,0.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        ValueAnimator leftAnimator = ValueAnimator.ofInt(
                state.rootBounds.left, 0);
        leftAnimator.setDuration(animationDuration);
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.setLeft(value);
                // Only the left animator reports progress, once per frame; the fraction is shared
                // by the whole set.
                if (view instanceof Zoomable){
                    ((Zoomable)view).onZoomProgress(STATE_ZOOM_IN,animation.getAnimatedFraction());
                }
                // Each frame changes left, top or size, which onLayout only applies after a new
                // layout pass.
                requestLayout();
            }
        });

        ValueAnimator topAnimator = ValueAnimator.ofInt(state.rootBounds.top, 0);
        topAnimator.setDuration(animationDuration);
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.setTop(value);
                requestLayout();
            }
        });

        ValueAnimator widthAnimator = ValueAnimator.ofInt(
                state.rootBounds.width(), width);
        widthAnimator.setDuration(animationDuration);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().width = value;
                requestLayout();
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(
                state.rootBounds.height(), height);
        heightAnimator.setDuration(animationDuration);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = value;
                requestLayout();
            }
        });

        return new Animator[] {
                leftAnimator, topAnimator, widthAnimator, heightAnimator
        };
    }

    /**
     * Zooms out of the specified view, using the state saved in the view
     * (when this view was zoomed in).
     *
     * @param zoomable The Zoomable view to zoom out
     */
    public void zoomOut(final Zoomable zoomable) {
        if (animator != null) {
            animator.cancel();
        }

        final View zoomed = (View) zoomable;
        final ZoomState state = zoomable.getZoomer();

        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                onZoomOutStarted(set, zoomable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onZoomOutEnded(zoomable);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Nothing
            }
        });
        set.playTogether(createZoomOutAnimators(zoomed, state));

        set.start();
    }

    /**
     * Creates and returns animators used to zoom out of a view. The "view"
     * parameter will be used to modify the view's location. Get the
     * ZoomState's rootBounds value to know the target location of the
     * view. The original layout params can be retrieved from the
     * ZoomState's layoutParams field; they are applied to the view when
     * the zoom-out ends.
     *
     * @param view The view being zoomed out
     * @param state The state of the view
     * @return An array of animators
     */
    protected Animator[] createZoomOutAnimators(final View view, final ZoomState state) {
        // Starts from the view's current geometry, so a zoom-out begun mid zoom-in continues from
        // where it stopped.
        final int left = view.getLeft();
        final int top = view.getTop();
        final int width = view.getRight() - left;
        final int height = view.getBottom() - top;

        ValueAnimator leftAnimator = ValueAnimator.ofInt(
                left, state.rootBounds.left);
        leftAnimator.setDuration(animationDuration);
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.setLeft(value);
                requestLayout();
                if (view instanceof Zoomable){
                    ((Zoomable)view).onZoomProgress(STATE_ZOOM_OUT,animation.getAnimatedFraction());
                }
            }
        });

        ValueAnimator topAnimator = ValueAnimator.ofInt(
                top, state.rootBounds.top);
        topAnimator.setDuration(animationDuration);
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.setTop(value);
                requestLayout();
            }
        });

        ValueAnimator widthAnimator = ValueAnimator.ofInt(
                width, state.rootBounds.width());
        widthAnimator.setDuration(animationDuration);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().width = value;
                requestLayout();
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(
                height, state.rootBounds.height());
        heightAnimator.setDuration(animationDuration);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = value;
                requestLayout();
            }
        });

        return new Animator[] {
                leftAnimator, topAnimator, widthAnimator, heightAnimator
        };
    }

    /**
     * No-op when nothing is zoomed.
     */
    public void pauseZoomView(){
        if(hasZoomState()){
            getZoomView().onPause();
        }
    }

    public void resumeZoomView(){
        if(hasZoomState()){
            getZoomView().onResume();
        }
    }

    /**
     * Called before a zoom-in operation starts. A zoom-in operation enlarges
     * the target view across the whole screen. By default, this will set
     * {@link #zooming} to true, emit a start callback on the
     * Zoomable view and store the zoom state and its animator.
     *
     * @param set The set of animators for the zoom animation
     * @param zoomable The view being zoomed
     * @param zoomState The zoom state before the zoom begins
     */
    protected void onZoomInStarted(AnimatorSet set, Zoomable zoomable, ZoomState zoomState) {
        zooming = true;
        zoomable.onZoomStart(STATE_ZOOM_IN);
        zoomable.setZoomer(zoomState);
        this.zoomState = zoomState;
        animator = set;
        // Rotation is held during the animation so the target rectangle stays valid.
        lockOrientation();
        // Made visible only when animation starts, so the view never appears full-screen before it
        // moves.
        setVisibility(VISIBLE);
    }

    /**
     * Called after the zoom-in operation completed. By default, this will set
     * {@link #zooming} to false, remove the animator and emit an end
     * callback on the Zoomable view.
     */
    protected void onZoomInEnded(Zoomable zoomable) {
        zooming = false;
        animator = null;
        zoomable.onZoomEnd(STATE_ZOOM_IN);
        unlockOrientation();
    }

    /**
     * Called before a zoom-out operation starts. A zoom-out operation reduces
     * the target view to the position described in its zoom state. By default
     * this will set {@link #zooming} to true, emit a start callback on the
     * Zoomable view and store the animator.
     *
     * @param set The set of animators for the zoom animation
     * @param zoomable The view being zoomed
     */
    protected void onZoomOutStarted(AnimatorSet set, Zoomable zoomable) {
        zooming = true;
        // Locked again because zoom-in unlocked it when it finished.
        lockOrientation();
        zoomable.onZoomStart(STATE_ZOOM_OUT);
        animator = set;
    }

    /**
     * Called after the zoom-out operation completed. By default, this will set
     * {@link #zooming} to false, reset the zoom state and remove the
     * animator.
     */
    protected void onZoomOutEnded(Zoomable zoomable) {
        zooming = false;
        if (animator != null) {
            // Listeners are removed first so a cancelled or finished set cannot call
            // onZoomOutEnded twice.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        restoreViewHierarchy(zoomable);
        setVisibility(INVISIBLE);
    }

    /**
     * Restores the state of the specified zoomable view, namely its position
     * and its original layout params. This is called automatically by
     * {@link #onZoomOutEnded(ZoomManager.Zoomable)}.
     *
     * This method also resets the state of the zoomable and resets its
     * zoom state to null.
     */
    @SuppressLint("NewApi")
    protected void restoreViewHierarchy(Zoomable zoomable) {
        final ZoomState state = zoomable.getZoomer();
        final View view = (View) zoomable;

        ViewTreeObserver listener = view.getViewTreeObserver();
        // A dead observer throws on removal, so it is checked first.
        if (listener.isAlive()) {
            // removeOnGlobalLayoutListener exists only from API 16; older versions use the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= 16) {
                listener.removeOnGlobalLayoutListener(this);
            } else {
                //noinspection deprecation
                listener.removeGlobalOnLayoutListener(this);
            }
        }

        removeView(view);

        // Puts back the layout params copied at zoom-in before the view returns to its parent.
        view.setLayoutParams(state.layoutParams);

        // The same index keeps sibling order as it was before zooming.
        state.parent.addView(view, state.index);

        zoomable.setZoomer(null);
        this.zoomState = null;

        // Any touch listener on the delegate is dropped when the zoom ends.
        if (zoomable.getToucDelegate()!=null){
            zoomable.getToucDelegate().setOnTouchListener(null);
        }
        zoomable.onZoomEnd(STATE_ZOOM_OUT);
        unlockOrientation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // Get the measured size of the child
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();
                final int left = child.getLeft();
                final int top = child.getTop();

                child.layout(left, top, left + width, top + height);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (zoomState!=null){
            // Actual restore work is deferred to onGlobalLayout, when the new sizes are known.
            relayoutPending = true;
        }
    }

    /**
     * Computes the coordinates of a descendant view relative to the root of
     * its view hierarchy. The argument must have a non-null Rect instance.
     * The right and bottom coordinates are computed as left + width and
     * top + height, respectively.
     *
     * @param descendant The descendant of this layout
     * @param out The rectangle into which to put the location
     */
    protected void computeRootBounds(View descendant, Rect out) {
        final int unclippedWidth = descendant.getRight() - descendant.getLeft();
        final int unclippedHeight = descendant.getBottom() - descendant.getTop();

        // A view with no size yet leaves out unchanged.
        if (unclippedWidth <= 0 || unclippedHeight <= 0) {
            return;
        }

        out.set(0, 0, unclippedWidth, unclippedHeight);
        ViewParent parent = descendant.getParent();
        if (parent != null && parent instanceof View) {
            RectF bounds = new RectF();
            bounds.set(out);
            mapToParent(descendant, (View) parent, bounds);
            // Rounds to nearest, e.g. 10.4 becomes 10 and 10.6 becomes 11, for non-negative
            // values.
            out.set((int) (0.5f + bounds.left), (int) (0.5f + bounds.top),
                    (int) (0.5f + bounds.right), (int) (0.5f + bounds.bottom));
        }
    }

    protected void mapToParent(View view, View parent, RectF r) {
        Matrix m = view.getMatrix();

        // If the view doesn't have a custom transformation matrix,
        // get its coordinates in its parent.
        if (m.isIdentity()) {
            // Parent scroll is subtracted because getLeft and getTop are in the parent's
            // unscrolled content coordinates.
            r.offset(view.getLeft() - parent.getScrollX(),
                    view.getTop() - parent.getScrollY());
        }
        // However, if there is a transformation, the bounding
        // rectangle is not simply a translation of the original
        // rectangle.
        else {
            // For scale or rotation the bounding box of the transformed rect is used, then offset.
            m.mapRect(r);
            // Apply the offset to the new rectangle.
            r.offset(view.getLeft() - parent.getScrollX(), view.getTop() - parent.getScrollY());
        }

        // Recurses up to the root view, adding each ancestor's offset.
        if (parent.getParent() != null && parent.getParent() instanceof View) {
            mapToParent(parent, (View) parent.getParent(), r);
        }
    }

    private void unlockOrientation() {
        // getContext must be an Activity, otherwise this cast throws.
        final Activity activity = (Activity) getContext();
        // Sensor mode lets the device rotate freely again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void lockOrientation() {
        // Locks to the current orientation while still allowing the sensor to flip it 180 degrees.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {
            final Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
