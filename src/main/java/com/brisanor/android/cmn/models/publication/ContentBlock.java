/*
 * Holds a table of contents: its text plus lists of sections and entries, with helpers that search
 * the sections for a title and take the frame of the first section.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

/**
 * Content table made of page sections.
 */
public class ContentBlock implements ParsedElement {
    public String text;

    public ArrayList<ParsedElement> sections;

    public ArrayList<ParsedElement> entries;

    public ContentBlock(String text) {
        this.text = text;
    }

    /**
     * @returns {boolean} Whether any section has a non-empty title.
     */
    public boolean hasText() {
        if (sections == null) {
            return false;
        }
        for (ParsedElement section : sections) {
            // Each element of sections is cast to PageSection here, so the list must hold only
            // PageSection objects.
            PageSection pageSection = ((PageSection) section);
            if (pageSection.title != null && pageSection.title.length() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Frame getFrameVO() {
        return (sections == null ? null : sections.get(0).getFrameVO());
    }
}
