/*
 * Interpolates a zoom level over time. startZoom records the start time and both ends, and each
 * computeZoom call sets currZoom from the elapsed time on a decelerating curve. The caller polls
 * computeZoom and reads getCurrZoom until computeZoom returns false.
 */
package com.brisanor.android.cmn.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates a zoom from one scale to another over the platform's short animation time.
 */
public class Zoomer {
    private final Interpolator interpolator = new DecelerateInterpolator();
    private final long duration;
    private long startTime;
    private float startZoom;
    private float endZoom;
    private float currZoom;
    /**
     * Starts as finished so that computeZoom does nothing before the first startZoom.
     */
    private boolean finished = true;

    public Zoomer(Context context) {
        // config_shortAnimTime is in milliseconds, the same unit as elapsedRealtime.
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void startZoom(float from, float to) {
        startTime = SystemClock.elapsedRealtime();
        startZoom = from;
        endZoom = to;
        currZoom = from;
        finished = false;
    }

    /**
     * Moves the zoom on to the current time.
     * @return Whether the zoom was running.
     */
    public boolean computeZoom() {
        if (finished) {
            return false;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        if (elapsed >= duration) {
            finished = true;
            // Snaps exactly to the end value and still returns true this once, so the caller shows
            // the final scale.
            currZoom = endZoom;
            return true;
        }
        // For example, from 1 to 2 over 200 ms: at 100 ms the input 0.5 becomes 0.75 on the
        // decelerating curve, giving 1.75.
        currZoom = startZoom + (endZoom - startZoom) * interpolator.getInterpolation(elapsed / (float) duration);
        return true;
    }

    public float getCurrZoom() {
        return currZoom;
    }
}
