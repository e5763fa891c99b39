package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in, not the Mapbox SDK: the SDK's map needs its native code built for devices, so this
 * plain replacement (only the members that remoto.library calls) shows an empty MapView and hands
 * a MapboxMap stand-in to each getMapAsync callback on the main thread.
 */
public class SupportMapFragment extends Fragment {

    private MapboxMap map;

    public static SupportMapFragment newInstance(MapboxMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("MapboxMapOptions", options);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options saved in the arguments are never read, unlike the real fragment, which
        // builds its map from them.
        MapView view = new MapView(inflater.getContext());
        map = new MapboxMap(view);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
