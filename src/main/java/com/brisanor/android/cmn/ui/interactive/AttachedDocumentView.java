/*
 * A marker view that, once its gesture detector confirms a single tap, hands its bound AnchorVO to
 * an AttachedDocumentListener. createGestureListener builds the tap listener through the
 * overridable createTapListener, and onTouchEvent passes every event to gestureDetector and
 * returns its result. The icon is moved up and left by its own size, and both drawables are looked
 * up by resource name at runtime.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brisanor.android.cmn.models.interactivity.AnchorVO;
import com.brisanor.android.cmn.utils.ResourcesUtil;

/**
 * Attached document (pdf and other) marker view
 *
 */

public class AttachedDocumentView extends InteractiveView {

    class AttachedDocumentTapListener extends GestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector report the gesture as handled, so this
            // view keeps receiving the rest of it and a single tap can be confirmed.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap counts as consumed even when no listener of this type is set.
            if (listener != null && listener instanceof AttachedDocumentListener) {
                ((AttachedDocumentListener) listener).onSelected((AnchorVO) getData());
            }
            return true;
        }
    }

    public interface AttachedDocumentListener extends InteractionListener {
        public void onSelected(AnchorVO anchor);
    }

    public AttachedDocumentView(Context context) {
        super(context);
    }

    @Override
    protected GestureDetector.OnGestureListener createGestureListener() {
        return createTapListener();
    }

    protected GestureListener createTapListener() {
        return new AttachedDocumentTapListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer is returned as is; it is true on ACTION_DOWN because of onDown
        // above.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void layoutIcon(int left, int top) {
        super.layoutIcon(left, top);
        if (iconView != null) {
            // Offsets by the full icon size, e.g. left=200, top=100 with a 40x40 icon puts it at
            // (160, 60).
            iconView.setX(left - iconSize.x);
            iconView.setY(top - iconSize.y);
        }
    }

    @Override
    protected int getDoubleIconResources() {
        return ResourcesUtil.getResId(getContext(),"attached_document_icon_double", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected int getNormalIconResources() {
        return ResourcesUtil.getResId(getContext(),"attached_document_icon", ResourcesUtil.Type.DRAWABLE);
    }
}
