/*
 * Adds nothing to HorizontalSnappingRecyclerView; it offers only the two-argument constructor used
 * for XML inflation.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reader's strip of section titles.
 */
public class CategoriesRecyclerView extends HorizontalSnappingRecyclerView {

    public CategoriesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
