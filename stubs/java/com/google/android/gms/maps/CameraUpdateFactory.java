/*
 * Stand-in for Google Maps (play-services-maps), which is a renderer and is served only on androidx
 * here: a plain replacement of the members that the app and android-maps-utils call. It draws no
 * map; it keeps the markers and the camera so that the map screens run and can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(from -> new CameraPosition(target, from.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(from -> new CameraPosition(target, zoom));
    }

    /**
     * The centre of the bounds, at the greatest zoom whose 256-pixel tiles show the bounds' larger
     * span on a 1080-pixel screen (less the padding on both sides).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(from -> {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            double pixels = Math.max(1, 1080 - 2 * padding);
            // Latitude is measured linearly here, like longitude, whereas the real map projects
            // with Mercator, so high latitudes fit differently.
            float zoom = span <= 0 ? 21 : (float) Math.min(21, Math.floor(Math.log(pixels * 360 / (256 * span)) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), zoom);
        });
    }
}
