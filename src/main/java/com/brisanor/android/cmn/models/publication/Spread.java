/*
 * Lays out parsed elements as rows and as an item list, with its own frame and page frames; the
 * constructor creates only rows, so the other lists start null.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

/**
 * Spread or layout of a published item.
 */
public class Spread implements ParsedElement {
    public ArrayList<ArrayList<ParsedElement>> rows;

    public ArrayList<ParsedElement> items;

    public Frame frame;

    public ArrayList<PageFrame> pageFrames;

    public Spread() {
        rows = new ArrayList<ArrayList<ParsedElement>>();
    }

    public Frame getFrameVO() {
        return frame;
    }
}
