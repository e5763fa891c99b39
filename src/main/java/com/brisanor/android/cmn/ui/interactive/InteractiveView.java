/*
 * Base FrameLayout for interactive page elements that draws nothing itself and can host a corner
 * icon. bind() stores the parsed element and its frame, adds the icon when the element's BaseVO
 * flag asks for one, takes the hosting context as the InteractionListener, and builds a gesture
 * detector from the overridable createGestureListener(). clear() releases the same pieces and
 * unregisters from the exclusive-playback notifier. The icon size is chosen from the frame area,
 * so bind() must set frame before the icon is requested. Each layout pass pins the icon to the
 * top-left corner.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisanor.android.cmn.models.interactivity.BaseVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.ui.interactivity.ExclusivePlaybackListener;
import com.brisanor.android.cmn.ui.interactivity.ExclusivePlaybackNotifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractiveView extends FrameLayout implements ExclusivePlaybackListener {

    private static final Logger logger = LoggerFactory.getLogger(InteractiveView.class);
    protected ParsedElement data;
    @SuppressWarnings("CanBeFinal")
    private Frame frame;
    protected ImageView iconView;
    protected Point iconSize;
    // Listener
    protected InteractionListener listener;
    protected GestureDetectorCompat gestureDetector;
    /**
     * Always false, because the only constructor sets it and it is final.
     */
    public final boolean enabled;
    protected ExclusivePlaybackNotifier exclusivePlaybackMonitor;
    private boolean iconShown;
    /**
     * Stored and returned unchanged; it stays 1 until setSampleRate is called.
     */
    protected int sampleRate;

    public InteractiveView(Context context) {
        super(context);
        this.enabled = false;
        // Only children such as the icon draw; this view skips its own onDraw.
        setWillNotDraw(true);
        this.iconShown = false;
        this.sampleRate = 1; // Default sample rate
    }

    public void setListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        if (this.listener != null) {
            this.listener = null;
        }
    }

    public ParsedElement getData() {
        return data;
    }
    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int rate) {
        this.sampleRate = rate;
    }


    /**
     * @param monitor Call this from where the InteractiveView is instantiated.
     *                  NOTE: don't forget to call ExclusivePlaybackMonitor.unregisterNotify(this)
     */
    public void setExclusivePlaybackMonitor(ExclusivePlaybackNotifier monitor) {
        // Unregistering from the previous notifier stops the view from being notified by both. The
        // new monitor must be non-null, because registerNotify is called on it directly.
        if (exclusivePlaybackMonitor != null) {
            exclusivePlaybackMonitor.unregisterNotify(this);
        }
        this.exclusivePlaybackMonitor = monitor;
        this.exclusivePlaybackMonitor.registerNotify(this);
    }

    @Override
    public void onExclusivePlaybackStart(InteractiveView view) {

    }

    @Override
    public void onExclusivePlaybackStop(InteractiveView view) {

    }

    /**
     * Bind data with the view
     *
     * @param data parsed element descriptor
     */
    public void bind(ParsedElement data, Frame frame) {
        this.data = data;
        this.frame = frame;
        // The parsed element must be a BaseVO or this cast throws ClassCastException. frame is
        // assigned before addIconView because choosing the icon size reads it.
        final BaseVO baseData = (BaseVO) getData();
        if (baseData.icon) {
            addIconView();
        }

        // The hosting Context must implement InteractionListener, or this cast throws.
        setListener((InteractionListener) getContext());
        // A new detector is made on every bind. Once clear() drops it, handleTouchEvent ignores
        // events until the next bind.
        gestureDetector = new GestureDetectorCompat(getContext(), createGestureListener());
    }

    public void clear() {
        // Releases the data, icon, listener, detector and playback registration in turn; after
        // this the view can be bound again.
        if (data != null) {
            data = null;
        }
        if (iconView != null) {
            iconView.setImageBitmap(null);
            removeView(iconView);
            iconView = null;
        }
        clearListener();
        if (gestureDetector != null) {
            gestureDetector = null;
        }
        if (exclusivePlaybackMonitor != null) {
            exclusivePlaybackMonitor.unregisterNotify(this);
            exclusivePlaybackMonitor = null;
        }
        logger.info("Interactive view clear finish");
    }

    /**
     * Shortcut to get action bar from parent activity
     *
     * @return action bar or null if container is not activity
     */
    protected ActionBar getActionBar() {
        // The cast throws ClassCastException when the context is not an AppCompatActivity, so null
        // is returned only for a null context.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        if (activity == null) {
            return null;
        }
        return activity.getSupportActionBar();
    }

    protected void handleTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // FrameLayout positions the children first, and then the icon is placed over that result
        // at the top-left corner.
        layoutIcon(r - l, b - t);
    }

    protected void addIconView() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
        }
        iconView.setClickable(false);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        iconView.setImageResource(getIconResource());

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A second bind without clear() keeps the same ImageView, which is added only once.
        if (iconView.getParent() == null) {
            addView(iconView, lp);
        }
        iconShown = true;
    }

    protected void layoutIcon(int right, int bottom) {
        if (iconView != null) {
            // The intrinsic size is divided by density. For example, a 96 px drawable on a 2.0
            // density screen is laid out from (0, 0) to (48, 48), and iconSize keeps that right
            // and bottom edge.
            float scale = getResources().getDisplayMetrics().density;
            int l;

            l = 0;
            int r = l + (int) (iconView.getDrawable().getIntrinsicWidth() / scale);
            int b = (int) (iconView.getDrawable().getIntrinsicHeight() / scale);

            iconView.layout(l, 0, r, b);

            iconSize = new Point(r, b);
        }
    }

    protected GestureDetector.OnGestureListener createGestureListener() {
        return new GestureListener();
    }

    protected void disallowParentIntercept(boolean disallow) {
        final ViewParent parent = getParent();
        if (parent != null) {
            // The request goes to the direct parent, which passes it further up the hierarchy.
            // Nothing happens while the view is detached.
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Determines which icon resource should be used (for normal or double size)
     *
     * @return id of icon resource
     */
    protected final int getIconResource() {
        // Final, so subclasses change the icon only through the two resource getters below.
        return getIconSizeType() == 1 ? getDoubleIconResources() : getNormalIconResources();
    }

    /**
     * @return 1 for double size icons, 2 for normal size icons
     */
    private int getIconSizeType() {
        if (frame == null) {
            // Thrown when the icon is requested before bind() has set frame.
            throw new ExceptionInInitializerError("Set icon size type PageVO.FrameVO is null!");
        }
        int iconType;
        float area = (float) frame.width * frame.height;
        final int base = 768 * 1024;
        // base is 768 x 1024 = 786432. A 1024 x 768 frame equals it and gets type 2 (normal),
        // while 1024 x 1024 = 1048576 exceeds it and gets type 1 (double).
        iconType = area > base ? 1 : 2;
        return iconType;
    }

    /**
     * Gets resource for icon in normal size
     *
     * @return - normal size icon resources
     */
    protected int getNormalIconResources() {
        // Returns 0 here; subclasses override it to supply the drawable id.
        return 0;
    }

    /**
     * Gets resources for icons in double size
     *
     * @return double size icon resources
     */

    protected int getDoubleIconResources() {
        // Returns 0 here; subclasses override it to supply the drawable id.
        return 0;
    }

    /**
     * Provides base interface for listeners handled by a standard interactive components
     */
    public interface InteractionListener {
    }

    /**
     * Keeps every SimpleOnGestureListener default unchanged; subclasses return their own listener
     * from createGestureListener.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
    }

}
