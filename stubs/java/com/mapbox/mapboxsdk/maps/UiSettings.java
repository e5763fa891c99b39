package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in, not the Mapbox SDK (see MapboxMap): keeps whether zoom controls show.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        // Only stores the flag here; Mapbox's UiSettings also shows or hides the map's zoom
        // buttons.
        this.zoomControlsEnabled = zoomControlsEnabled;
    }
}
