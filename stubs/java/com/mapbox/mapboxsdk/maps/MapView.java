package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in, not the Mapbox SDK: the SDK's map view needs its native code built for devices; this
 * plain replacement is an empty view.
 */
public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }
}
