/*
 * Edit text that refuses drag-and-drop. Returning false from onDragEvent tells the framework the
 * drag is not accepted, so nothing can be dropped into it.
 */
package com.ralvadex.dm.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.EditText;

public class DragIgnoreEditText extends EditText {
    public DragIgnoreEditText(Context context) {
        super(context);
    }

    public DragIgnoreEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragIgnoreEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return false;
    }
}
