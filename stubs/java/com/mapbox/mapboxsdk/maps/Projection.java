package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in, not the Mapbox SDK (see MapboxMap): with nothing drawn, every screen point is at 0,0.
 */
public class Projection {

    public LatLng fromScreenLocation(PointF point) {
        return new LatLng(0, 0);
    }
}
