/*
 * Single-method callback with no arguments and no return value.
 */
package remoto.library.map.listeners;

public interface OnCameraMoveListener {

    void onCameraMove();
}
