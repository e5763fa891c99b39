/*
 * A titled group of pages whose frame is the frame of its first page, or null when the page list
 * is null or empty.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

/**
 * Page section for a publication.
 */
public class PageSection implements ParsedElement {
    public String title;

    public ArrayList<PageVO> pages;

    public PageSection(String title) {
        this.title = title;
    }

    @Override
    public Frame getFrameVO() {
        return (pages != null && pages.size() > 0 ? pages.get(0).getFrameVO() : null);
    }
}
