/*
 * Holds the start and end values of a page range as given, with no check on their order;
 * getFrameVO returns null.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

/**
 * Range of pages.
 */
public class PageRange implements ParsedElement {
    public int start;
    
    public int end; 
    
    public PageRange(int start, int end){
        this.start = start;
        this.end = end;
    }

    @Override
    public Frame getFrameVO() {
        return null;
    }
}
