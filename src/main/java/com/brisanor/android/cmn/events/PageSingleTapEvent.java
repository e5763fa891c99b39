/*
 * Holds the MotionEvent and View of a page single tap, both set by the constructor.
 */
package com.brisanor.android.cmn.events;

import android.view.MotionEvent;
import android.view.View;

public class PageSingleTapEvent {
    private MotionEvent motionEvent;
    private View view;

    public PageSingleTapEvent(MotionEvent motionEvent, View view) {
        this.motionEvent = motionEvent;
        this.view = view;
    }
}
