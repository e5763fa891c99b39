/*
 * Settings model for a scrollable image element, holding page link settings, zoom and fullscreen
 * flags, an overscroll flag, a background page range and its own frame.
 */
package com.brisanor.android.cmn.models.interactivity;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.FrameLink;
import com.brisanor.android.cmn.models.publication.PageRange;
import com.brisanor.android.cmn.parsers.ParsedElement;

public class ScrollSettings extends BaseVO implements ParsedElement {

    public FrameLink pageSettings;
    public boolean zoomable;
    public boolean fullscreen;
    
    /**
     * flag to indicate if overscroll is enabled
     */
    public boolean overscrollEnabled;

    /**
     * ImageScrollView uses this range's start and end as the content view's width and height, so
     * it must be set before the settings are passed to setContent.
     */
    public PageRange background;

    public Frame frameVO;

    public ScrollSettings(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
	    super(uid, id, zOrder, title, icon, interactive);
    }

    /**
     * @see com.brisanor.android.cmn.parsers.ParsedElement#getFrameVO()
    */
    @Override
    public Frame getFrameVO() {
        return this.frameVO;
    }
}
