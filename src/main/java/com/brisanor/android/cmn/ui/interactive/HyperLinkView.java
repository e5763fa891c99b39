/*
 * A marker view that reports its HyperLinkVO to a HyperLinkListener when a single tap is
 * confirmed. createGestureListener builds the tap listener through the overridable
 * createTapListener. Touch events go to handleTouchEvent and are always reported handled. The icon
 * is shifted left by its width only, and its drawables are looked up by resource name.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brisanor.android.cmn.models.interactivity.HyperLinkVO;
import com.brisanor.android.cmn.utils.ResourcesUtil;

/**
 * HyperLink marker view. Notifies its listener when the link is tapped
 *
 */
public class HyperLinkView extends InteractiveView {

    class HyperLinkTapListener extends GestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null && listener instanceof HyperLinkListener) {
                ((HyperLinkListener) listener).onSelected((HyperLinkVO) getData());
            }
            // The tap counts as consumed even when no listener of this type is set.
            return true;
        }
    }

    public interface HyperLinkListener extends InteractionListener {
        public void onSelected(HyperLinkVO link);
    }

    public HyperLinkView(Context context) {
        super(context);
    }


    @Override
    protected GestureDetector.OnGestureListener createGestureListener() {
        return createTapListener();
    }

    protected GestureListener createTapListener() {
        return new HyperLinkTapListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here whatever handleTouchEvent does
        // with it.
        return true;
    }

    @Override
    protected void layoutIcon(int left, int top) {
        super.layoutIcon(left, top);
        if (iconView != null) {
            // Only x is shifted, e.g. left=200 with a 40-wide icon gives x=160; y is left as the
            // base class set it.
            iconView.setX(left - iconSize.x);
        }
    }

    @Override
    protected int getDoubleIconResources() {
        return ResourcesUtil.getResId(getContext(),"hyperlink_icon_double", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected int getNormalIconResources() {
        return ResourcesUtil.getResId(getContext(),"hyperlink_icon", ResourcesUtil.Type.DRAWABLE);
    }
}
