package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.BaseMarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not the Mapbox SDK: the SDK's map needs its native code built for devices, so this
 * plain replacement (only the members that remoto.library calls) keeps the markers, lines and
 * shapes added to it, draws nothing, ignores camera moves, and snapshots a blank image of the
 * view's size.
 */
public final class MapboxMap {

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;

    MapboxMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void moveCamera(CameraUpdate update) {
    }

    public final void animateCamera(CameraUpdate update) {
    }

    public MarkerView addMarker(BaseMarkerViewOptions options) {
        MarkerView marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        polygons.add(polygon);
        return polygon;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs before snapshot returns, whereas the real map calls it later, once
        // rendered.
        callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
