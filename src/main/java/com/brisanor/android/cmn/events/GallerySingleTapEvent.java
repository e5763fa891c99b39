/*
 * Carries the MotionEvent and View of a gallery single tap. Both are set by the constructor and
 * read back through the two getters.
 */
package com.brisanor.android.cmn.events;

import android.view.MotionEvent;
import android.view.View;

public class GallerySingleTapEvent {
    private MotionEvent motionEvent;
    private View view;

    public View getView() {
        return view;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public GallerySingleTapEvent(MotionEvent motionEvent, View view) {
        this.motionEvent = motionEvent;
        this.view = view;
    }
}
