/*
 * Models one page of a publication: its name, number, image and title, and links to the spread and
 * section that contain it. It is an Observable, so observers are told when a page adapter is
 * attached, and its frame is taken from its spread.
 */
package com.brisanor.android.cmn.models.publication;

import com.brisanor.android.cmn.adapters.SearchResultsAdapter;
import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.Observable;

/**
 * Model for a single page of a publication.
 */
public class PageVO extends Observable implements ParsedElement {

    public String name;

    public int pageNumber;

    public PageImage image;

    public PageTitle label;

    private SearchResultsAdapter.PageAdapter adapter;

    public Spread spread;

    public PageSection section;

    public SearchResultsAdapter.PageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the adapter and notifies observers when it is not null.
     */
    public void setAdapter(SearchResultsAdapter.PageAdapter adapter) {
        this.adapter = adapter;
        // Passing null clears the adapter without telling observers.
        if (adapter != null) {
            setChanged();
            notifyObservers();
        }
    }

    public PageVO(String name, int pageNumber, PageImage image, PageTitle label) {
        this.name = name;
        this.pageNumber = pageNumber;
        this.image = image;
        this.label = label;
    }

    public Frame getFrameVO() {
        return spread == null ? null : spread.frame;
    }

    @Override
    public boolean equals(final Object object) {
        boolean equal;
        // Two pages are equal when their page numbers match, whatever their other fields hold.
        if (!(object instanceof PageVO)) {
            equal = false;
        } else {
            equal = ((PageVO) object).pageNumber == pageNumber;
        }
        return equal;
    }
}
