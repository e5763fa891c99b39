/*
 * A ViewPager with the two standard constructors and a nested listener type that extends
 * ViewPager.OnPageChangeListener without adding methods.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under the reader's and the gallery's pages.
 */
public class ScrollablePager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ScrollablePager(Context context) {
        super(context);
    }

    public ScrollablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
