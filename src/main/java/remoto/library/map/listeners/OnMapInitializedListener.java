/*
 * Single-method callback with no arguments, named for map initialization.
 */
package remoto.library.map.listeners;

public interface OnMapInitializedListener {

    void onMapInitialized();
}
