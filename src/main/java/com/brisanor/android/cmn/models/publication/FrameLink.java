/*
 * A link that reports the rectangle of the PageFrame it wraps as its own frame.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

/**
 * Frame link.
 */
public class FrameLink implements ParsedElement {
    public PageFrame pageFrame;

    public FrameLink(PageFrame pageFrame){
        this.pageFrame = pageFrame;
    }

    @Override
    public Frame getFrameVO() {
        return pageFrame.frame;
    }
}
