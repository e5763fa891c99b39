/*
 * Single-method callback handed the library's MapMarker wrapper for an info-window click.
 */
package remoto.library.map.listeners;

import remoto.library.map.MapMarker;

public interface OnInfoWindowClickListener {
    void onInfoWindowClick(MapMarker<?> marker);
}
