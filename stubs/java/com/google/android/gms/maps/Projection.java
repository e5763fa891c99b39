/*
 * Stand-in for Google Maps (play-services-maps), which is a renderer and is served only on androidx
 * here: a plain replacement of the members that the app and android-maps-utils call. It draws no
 * map; it keeps the markers and the camera so that the map screens run and can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** What the camera shows on a 1080-pixel square screen of 256-pixel tiles. */
public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double half = 1080 * 360 / (256 * Math.pow(2, camera.zoom)) / 2;
        LatLng c = camera.target;
        // Longitude is not wrapped at 180° and latitude spans linearly here, whereas the real
        // projection wraps longitude and follows Mercator.
        return new VisibleRegion(new LatLngBounds(new LatLng(Math.max(-90, c.latitude - half), c.longitude - half),
                new LatLng(Math.min(90, c.latitude + half), c.longitude + half)));
    }
}
