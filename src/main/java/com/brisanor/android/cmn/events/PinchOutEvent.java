/*
 * Holds the View passed in for a pinch-out gesture.
 */
package com.brisanor.android.cmn.events;

import android.view.View;

public class PinchOutEvent {
    private View view;

    public PinchOutEvent(View view) {
        this.view = view;
    }
}
