/*
 * Single-method callback that receives the library's own LatLng for a map click.
 */
package remoto.library.map.listeners;

import remoto.library.api.model.LatLng;

public interface OnMapClickListener {
    void onMapClick(LatLng point);
}
