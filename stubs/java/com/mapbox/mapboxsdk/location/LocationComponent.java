package com.mapbox.mapboxsdk.location;

import android.content.Context;

/**
 * Stand-in, not the Mapbox SDK (see MapboxMap): keeps whether the user's location is shown.
 */
public final class LocationComponent {

    private boolean enabled;

    public void activateLocationComponent(Context context) {
    }

    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
