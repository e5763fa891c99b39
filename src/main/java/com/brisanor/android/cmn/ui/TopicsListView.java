/*
 * A ListView with only the constructor used for XML inflation; it adds no behaviour of its own.
 */
package com.brisanor.android.cmn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The reader's list of topics, under the action bar.
 */
public class TopicsListView extends ListView {

    public TopicsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
