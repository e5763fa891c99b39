/*
 * Plain record of one item: the index of the page it belongs to, its name, description and image;
 * getFrameVO returns null because it has no frame.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

/**
 * Item with an image.
 */
public class PageItem implements ParsedElement {

    public int pageIndex;

    public String name;

    public String description;

    public PageImage image;

    public PageItem(int index, String name, String description, PageImage image) {

        this.pageIndex = index;
        this.name = name;
        this.description = description;
        this.image = image;
    }

    @Override
    public Frame getFrameVO() {
        return null;
    }
}
