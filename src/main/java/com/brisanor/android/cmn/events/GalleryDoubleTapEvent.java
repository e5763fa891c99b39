/*
 * Holds the MotionEvent and View of a gallery double tap, both set once by the constructor.
 */
package com.brisanor.android.cmn.events;

import android.view.MotionEvent;
import android.view.View;

public class GalleryDoubleTapEvent {
    private MotionEvent motionEvent;
    private View view;

    public GalleryDoubleTapEvent(MotionEvent motionEvent, View view) {
        this.motionEvent = motionEvent;
        this.view = view;
    }
}
