package remoto.library.map.listeners;

/**
 * Map engine independent map loaded listener.
 */

public interface OnMapLoadedListener {

    /**
     * Called once the underlying map is ready for use.
     */
    void onMapLoaded();
}
