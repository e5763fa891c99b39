/*
 * Carries the MotionEvent and View of a page double tap, both set by the constructor; only the
 * MotionEvent has a getter.
 */
package com.brisanor.android.cmn.events;

import android.view.MotionEvent;
import android.view.View;

public class PageDoubleTapEvent {
    private MotionEvent motionEvent;
    private View view;

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public PageDoubleTapEvent(MotionEvent motionEvent, View view) {
        this.motionEvent = motionEvent;
        this.view = view;
    }
}
