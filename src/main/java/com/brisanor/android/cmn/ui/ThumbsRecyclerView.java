/*
 * Adds nothing to HorizontalSnappingRecyclerView but a constructor for code that passes null
 * attributes.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;

/**
 * The reader's strip of page thumbnails.
 */
public class ThumbsRecyclerView extends HorizontalSnappingRecyclerView {

    public ThumbsRecyclerView(Context context) {
        super(context, null);
    }
}
