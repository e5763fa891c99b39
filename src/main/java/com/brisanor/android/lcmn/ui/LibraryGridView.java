package com.brisanor.android.lcmn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view whose constructors all route through initAttributes, so subclasses can read custom
 * attributes in one place; the one-argument form passes null attributes and style 0.
 */
public class LibraryGridView extends GridView {

    public LibraryGridView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public LibraryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LibraryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Hook for processing input attributes. Does nothing by default.
     * @param attrs Attributes
     * @param defStyle Style
     */
    protected void initAttributes(AttributeSet attrs, int defStyle) {

    }
}
