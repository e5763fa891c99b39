package remoto.library.map.listeners;

import android.view.View;

import remoto.library.map.MapMarker;

/**
 * Creator of view, which would be set as info window.
 */

public interface InfoWindowCreator {

    /**
     * Builds the view used as the info window for the given marker.
     */
    View createInfoWindow(MapMarker<?> marker);
}
