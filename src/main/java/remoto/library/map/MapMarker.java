/*
 * Only Builder can create a MapMarker; the options it fills come from Controller, and the
 * library's marker stays null until it is set.
 */
package remoto.library.map;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import remoto.library.api.model.LatLng;

/**
 * A marker for a MapInterface: its options for the map library and, once added, the library's
 * own marker.
 */
public class MapMarker<T> {

    private final MarkerOptionsInterface markerOptions;
    /**
     * Object, because its type depends on which map library is in use.
     */
    private Object marker;

    private MapMarker(MarkerOptionsInterface markerOptions) {
        this.markerOptions = markerOptions;
    }

    public MarkerOptionsInterface getMarkerOptions() {
        return markerOptions;
    }

    /**
     * The map library's marker, set when the marker is added to a map.
     */
    public Object getMarker() {
        return marker;
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }

    /**
     * Reads the position from the options, not from the library's marker.
     */
    public LatLng getPosition() {
        return markerOptions.getPosition();
    }

    public void setLatLng(LatLng latLng) {
        markerOptions.setPosition(latLng);
    }

    public static class Builder<T> {

        /**
         * Each Builder takes its own options object when it is created, and build hands that same
         * object over, so two build calls on one Builder give markers that share options.
         */
        private final MarkerOptionsInterface options = Controller.getMarkerOptionBuilder();

        public Builder<T> position(LatLng position) {
            options.setPosition(position);
            return this;
        }

        public Builder<T> iconId(@DrawableRes int iconId) {
            options.setIcon(iconId);
            return this;
        }

        public Builder<T> bitmap(Bitmap bitmap) {
            options.setIcon(bitmap);
            return this;
        }

        public Builder<T> anchor(float u, float v) {
            options.setAnchor(new Anchor(u, v));
            return this;
        }

        public Builder<T> title(String title) {
            options.setTitle(title);
            return this;
        }

        public MapMarker<T> build() {
            return new MapMarker<>(options);
        }
    }
}
