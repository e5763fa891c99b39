/*
 * Three callbacks for drag start, progress and end, each given a long id and a coordinate.
 */
package remoto.library.map.listeners;

import remoto.library.api.model.LatLng;

public interface OnMapMarkerDragListener {
    void onMapMarkerDragEnd(long id, LatLng latLng);

    void onMapMarkerDrag(long id, LatLng latLng);

    void onMapMarkerDragStart(long id, LatLng latLng);
}
