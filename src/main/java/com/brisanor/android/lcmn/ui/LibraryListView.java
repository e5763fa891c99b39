package com.brisanor.android.lcmn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view whose constructors all route through initAttributes; note the three-argument
 * constructor passes 0 rather than defStyle, so subclasses never see the style argument.
 */
public class LibraryListView extends ListView {

    public LibraryListView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public LibraryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LibraryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, 0);
    }

    /**
     * Hook for processing input attributes. Does nothing by default.
     * @param attrs Attributes
     * @param defStyle Style
     */
    protected void initAttributes(AttributeSet attrs, int defStyle) {

    }
}
