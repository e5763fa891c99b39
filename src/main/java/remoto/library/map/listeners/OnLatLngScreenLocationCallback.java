/*
 * Single-method callback that receives a screen Point for a requested location.
 */
package remoto.library.map.listeners;

import android.graphics.Point;

public interface OnLatLngScreenLocationCallback {

    void onLatLngScreenLocationReady(Point point);
}
