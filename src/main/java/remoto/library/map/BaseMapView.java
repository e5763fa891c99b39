/*
 * Hosts a map fragment in this layout and forwards map calls to it. Call initialize first: until
 * then mapInterface is null and every forwarding method throws a NullPointerException, while
 * isInitialized reports false. The map-loaded callback is turned into the optional
 * OnMapInitializedListener, which may be set before or after initialize.
 */
package remoto.library.map;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import remoto.library.api.model.LatLng;
import remoto.library.map.listeners.OnMapInitializedListener;

/**
 * A view that holds the map fragment that Controller builds and hands calls on to its
 * MapInterface; the listener hears when the map has loaded.
 */
public class BaseMapView extends FrameLayout {

    private MapInterface mapInterface;
    private OnMapInitializedListener onMapInitializedListener;

    public BaseMapView(Context context) {
        super(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(FragmentManager fragmentManager) {
        // The fragment transaction needs the container's id, so a view built in code without one
        // gets a generated unique id.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        // The built MapInterface must also be a Fragment, or the cast below throws
        // ClassCastException.
        mapInterface = Controller.getBuilder(false).build();
        mapInterface.setOnMapLoadedListener(() -> {
            // The field is read when the map loads, not when initialize runs, so a listener set
            // later is still told.
            if (onMapInitializedListener != null) {
                onMapInitializedListener.onMapInitialized();
            }
        });
        // commit is asynchronous, so the fragment and its map attach after this method returns;
        // wait for the listener before making other calls.
        fragmentManager.beginTransaction().replace(getId(), (Fragment) mapInterface).commit();
    }

    public void setOnMapInitializedListener(OnMapInitializedListener onMapInitializedListener) {
        this.onMapInitializedListener = onMapInitializedListener;
    }

    public MapInterface getMapInterface() {
        return mapInterface;
    }

    public boolean isInitialized() {
        return mapInterface != null && mapInterface.isInitialized();
    }

    public void addMarker(MapMarker<?> marker) {
        mapInterface.addMarker(marker);
    }

    public void removeMarker(MapMarker<?> marker) {
        mapInterface.removeMarker(marker);
    }

    public void clearMarkers() {
        mapInterface.clearMarkers();
    }

    public <T> int addPolyline(MapPolyline<T> polyline) {
        return mapInterface.addPolyline(polyline);
    }

    public void removeAllPolylines() {
        mapInterface.removeAllPolylines();
    }

    /**
     * Moves the camera to show all the points, padding pixels from the edges.
     */
    public void setBounds(List<LatLng> points, int padding) {
        mapInterface.setCenter(points, padding);
    }

    public void setCenterZoom(LatLng latLng, int zoom) {
        mapInterface.setCenterZoom(latLng, zoom);
    }

    public void animateCenterZoom(LatLng latLng, int zoom) {
        mapInterface.animateCenterZoom(latLng, zoom);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mapInterface.setMyLocationEnabled(enabled);
    }

    public LatLng getMyLocation() {
        return mapInterface.getMyLocation();
    }
}
