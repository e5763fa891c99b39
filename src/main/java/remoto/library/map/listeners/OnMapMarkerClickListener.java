/*
 * Single-method callback handed the library's MapMarker wrapper rather than an engine marker.
 */
package remoto.library.map.listeners;

import remoto.library.map.MapMarker;

public interface OnMapMarkerClickListener {
    void onMapMarkerClick(MapMarker<?> marker);
}
