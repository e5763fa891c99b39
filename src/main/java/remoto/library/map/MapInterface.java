/*
 * Declares the map operations the library needs, so that callers such as BaseMapView stay
 * independent of whichever map library implements them. Some results come back through callbacks
 * (snapshot, screen bounds, screen location) and may arrive after the call returns, while others
 * such as getCenter and getZoom return at once.
 */
package remoto.library.map;

import android.graphics.Point;
import android.support.annotation.DrawableRes;

import java.util.List;

import remoto.library.api.model.LatLng;
import remoto.library.map.listeners.OnCameraChangeListener;
import remoto.library.map.listeners.OnInfoWindowClickListener;
import remoto.library.map.listeners.OnLatLngScreenLocationCallback;
import remoto.library.map.listeners.OnMapBoundsCallback;
import remoto.library.map.listeners.OnMapClickListener;
import remoto.library.map.listeners.OnMapLoadedListener;
import remoto.library.map.listeners.OnMapMarkerClickListener;
import remoto.library.map.listeners.OnMapMarkerDragListener;
import remoto.library.map.listeners.OnSnapshotReadyListener;

/**
 * A map, whatever library draws it: camera, markers, lines, shapes and the user's location.
 */
public interface MapInterface {

    void setCenterZoom(LatLng latLng, int cameraAutoZoom);
    void animateCenterZoom(LatLng latLng, int cameraAutoZoom);
    void setZoom(int cameraAutoZoom);
    void animateCenter(LatLng latLng);
    void setCenter(LatLng latLng);
    void setOnMapLoadedListener(OnMapLoadedListener onMapLoadedListener);
    void setOnMarkerClickListener(OnMapMarkerClickListener onMarkerClickListener);
    /**
     * BaseMapView.isInitialized defers to this once it holds an instance.
     */
    boolean isInitialized();
    LatLng getCoordinatesFromScreenLocation(Point point);
    void setOnMarkerDragListener(OnMapMarkerDragListener dragListener);
    void setMyLocationEnabled(boolean myLocationEnabled);
    /**
     * The second overload also takes a drawable resource for the marker icon.
     */
    void addMarker(MapMarker<?> mapMarker);
    void addMarker(MapMarker<?> mapMarker, @DrawableRes int icon);
    /**
     * Takes the marker and its new position together; MapMarker.setLatLng on its own only updates
     * the marker's options.
     */
    void moveMarker(MapMarker<?> mapMarker, LatLng latLng);
    void removeMarker(MapMarker<?> marker);
    void clearMarkers();
    void getSnapshot(OnSnapshotReadyListener callback);
    /**
     * BaseMapView.setBounds calls this list form to fit every point, keeping padding pixels from
     * the edges.
     */
    void setCenter(List<LatLng> latLngs, int padding);
    void animateCenter(List<LatLng> latLngs, int padding);
    <T> int addPolyline(MapPolyline<T> polyline);
    void removePolyline(int polyOnMapId);
    void removeAllPolylines();
    void drawCircle(LatLng center, int radius);
    void drawCircle(LatLng center, int radius, int color);
    void drawCircle(LatLng center, int radius, int color, int width);
    void drawCircle(LatLng center, int radius, int color, int width, int color1);
    void setPadding(int width, int height, int widthL, int heightL);
    void getMapScreenBounds(OnMapBoundsCallback callback);
    void getScreenLocation(LatLng latLng, OnLatLngScreenLocationCallback callback);
    LatLng getCenter();
    <T> int addPolygon(MapPolygon<T> polygon);
    void removePolygon(int polyOnMapId);
    void removeAllPolygons();
    void clearGeoJsonLayer();
    /**
     * BaseMapView.getMyLocation returns this value unchanged.
     */
    LatLng getMyLocation();
    boolean isMyLocationEnabled();
    void setMapToolbarEnabled(boolean enabled);
    void setOnMapClickListener(OnMapClickListener mapClickListener);
    void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener);
    int getZoom();
    void setOnCameraChangeListener(OnCameraChangeListener cameraChangeListener);
    void setMapType(MapType mapType);
    void onLocationPermissionsGranted();
}
