/*
 * Holds the text and caption of a page's title; it carries no frame, so getFrameVO returns null.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

/**
 * Page title.
 */
public class PageTitle implements ParsedElement {
    public String text;

    public String caption;

    public PageTitle(String text, String caption) {
        this.text = text;
        this.caption = caption;
    }

    @Override
    public Frame getFrameVO() {
        return null;
    }
}
