/*
 * Stand-in for Google Maps (play-services-maps), which is a renderer and is served only on androidx
 * here: a plain replacement of the members that the app and android-maps-utils call. It draws no
 * map; it keeps the markers and the camera so that the map screens run and can be read.
 */
package com.google.android.gms.maps;

/** Gesture and control options of a map; the stand-in keeps none of them. */
public final class GoogleMapOptions {
    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { return this; }
    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) { return this; }
    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { return this; }
    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) { return this; }
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) { return this; }
    public GoogleMapOptions compassEnabled(boolean enabled) { return this; }
}
