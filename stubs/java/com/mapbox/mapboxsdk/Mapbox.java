package com.mapbox.mapboxsdk;

import android.content.Context;

/**
 * Stand-in, not the Mapbox SDK: the SDK's map needs its native code built for devices, so this
 * plain replacement of the class (only the member that remoto.library calls) lets the map screens
 * run here. It keeps the access token and starts nothing.
 */
public final class Mapbox {

    private static Mapbox instance;
    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox(accessToken);
        }
        return instance;
    }
}
