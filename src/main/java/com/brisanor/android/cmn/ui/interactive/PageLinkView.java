/*
 * Shows a page-link icon and reports each confirmed single tap to a PageLinkListener together with
 * the bound ItemVO.
 */
package com.brisanor.android.cmn.ui.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brisanor.android.cmn.models.interactivity.ItemVO;
import com.brisanor.android.cmn.utils.ResourcesUtil;

/**
 * Item for drawing an indication of a
 * link. Taps are reported to its
 * page-link listener.
 */
public class PageLinkView extends InteractiveView {
    public interface PageLinkListener extends InteractionListener {
        /**
         * @param data The selected page-link item.
         */
        void onPageLinkSelected(ItemVO data);
    }

    @Override
    protected GestureDetector.OnGestureListener createGestureListener() {
        return createTapListener();
    }

    public PageLinkView(Context context) {
        super(context);
    }

    protected GestureListener createTapListener() {
        return new PageLinkView.PageLinkTapListener();
    }

    @Override
    protected int getDoubleIconResources() {
        // Both icons are fixed, whatever the bound data holds.
        return ResourcesUtil.getResId(getContext(), "pagelink_icon_double", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected int getNormalIconResources() {
        return ResourcesUtil.getResId(getContext(), "pagelink_icon", ResourcesUtil.Type.DRAWABLE);
    }

    @Override
    protected void layoutIcon(int compWidth, int compHeight) {
        super.layoutIcon(compWidth, compHeight);
        // Only x is set, placing the icon at the right edge of the given width.
        if (iconView != null) {
            iconView.setX(compWidth - iconSize.x);
        }
    }

    class PageLinkTapListener extends GestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Only page-link listeners are notified of the tap.
            if (listener != null && listener instanceof PageLinkListener) {
                ((PageLinkListener) listener).onPageLinkSelected((ItemVO) getData());
            }
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true claims every touch, the down event included, so the whole gesture comes
        // here whatever handleTouchEvent() does.
        handleTouchEvent(e);
        return true;
    }
}
