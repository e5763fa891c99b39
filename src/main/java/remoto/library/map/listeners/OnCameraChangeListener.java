/*
 * Single-method callback that receives a center coordinate and an integer zoom.
 */
package remoto.library.map.listeners;

import remoto.library.api.model.LatLng;

public interface OnCameraChangeListener {
    void onCameraChanged(LatLng center, int zoom);
}
