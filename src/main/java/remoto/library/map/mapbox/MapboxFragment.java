/*
 * Adapts Mapbox's SupportMapFragment to the library's MapInterface, converting the library's
 * LatLng to Mapbox's at each call into the engine. onCreate sets up Mapbox with a token picked by
 * IS_PRODUCTION, onCreateView asks for the map asynchronously, and the ready callback stores
 * mapboxMap, which many other methods dereference without a check, so they need the map to be
 * ready first. Markers, polylines, polygons and polygon outlines are kept in lookup tables so they
 * can be found again by engine marker or by integer id. Location display depends on runtime
 * permission: onResult can attach the shared Locator, whose updates feed getMyLocation, and
 * onDestroyView releases it.
 */
package remoto.library.map.mapbox;

import android.Manifest;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import remoto.library.api.model.LatLng;
import remoto.library.map.LocationHelper;
import remoto.library.map.Locator;
import remoto.library.map.MapInterface;
import remoto.library.map.MapMarker;
import remoto.library.map.MapPolygon;
import remoto.library.map.MapPolyline;
import remoto.library.map.MapType;
import remoto.library.map.listeners.OnCameraChangeListener;
import remoto.library.map.listeners.OnInfoWindowClickListener;
import remoto.library.map.listeners.OnLatLngScreenLocationCallback;
import remoto.library.map.listeners.OnMapBoundsCallback;
import remoto.library.map.listeners.OnMapClickListener;
import remoto.library.map.listeners.OnMapLoadedListener;
import remoto.library.map.listeners.OnMapMarkerClickListener;
import remoto.library.map.listeners.OnMapMarkerDragListener;
import remoto.library.map.listeners.OnSnapshotReadyListener;
import remoto.library.permission.PermissionListener;
import remoto.library.permission.PermissionManager;

public class MapboxFragment extends SupportMapFragment implements MapInterface,
        MapboxMap.OnMarkerClickListener, PermissionListener, Locator.LocatorListener {

    /**
     * Read once in onCreate, so it must be set before the fragment is created to affect that
     * fragment's token.
     */
    public static boolean IS_PRODUCTION = false;
    /**
     * Desired state of the location layer; if set before the map is ready it is applied in the
     * ready callback, afterwards directly by setMyLocationEnabled.
     */
    private boolean myLocationEnabled;
    /**
     * Access tokens; onCreate passes one of them to Mapbox.getInstance depending on IS_PRODUCTION.
     */
    private static final String MAPBOX_API_TOKEN_PROD = "YOUR_MAPBOX_PRODUCTION_TOKEN";
    private static final String MAPBOX_API_TOKEN_TEST = "YOUR_MAPBOX_TEST_TOKEN";

    /**
     * Null until the getMapAsync callback in init runs; isInitialized checks it together with the
     * activity.
     */
    private MapboxMap mapboxMap;
    private boolean isCenterWithMyLocation;
    /**
     * The fragment's root view cast to MapView, set in the ready callback and used by
     * onMarkerClick to show info windows.
     */
    private MapView mapView;

    private boolean isCameraAutoMove = true;

    /**
     * Invoked only from the ready callback, so a listener set after the map is ready is never
     * called.
     */
    private OnMapLoadedListener onMapLoadedListener;

    /**
     * Last position from locator updates; null until the first update arrives.
     */
    private LatLng myPoint;
    /** The locator that reports to this map, from the location permission's grant on. */
    private Locator locator;
    /**
     * Keyed by the engine MarkerView so an engine click can be traced back to the library wrapper;
     * filled by addMarker, emptied by removeMarker and clearMarkers.
     */
    private final Map<MarkerView, MapMarker> markers = new HashMap<>();
    /**
     * Polygons under the id addPolygon returned.
     */
    private final SparseArray<com.mapbox.mapboxsdk.annotations.Polygon> polygons = new SparseArray<>();
    /**
     * Lines under the id addPolyline returned, plus outline lines that addPolygon creates.
     */
    private final SparseArray<com.mapbox.mapboxsdk.annotations.Polyline> polylines = new SparseArray<>();
    /**
     * Keyed by polygon id and pointing at the same Polyline objects also stored in polylines, so a
     * polygon's outline can be dropped from both tables.
     */
    private final SparseArray<com.mapbox.mapboxsdk.annotations.Polyline> polygonOutlines = new SparseArray<>();
    /**
     * Main-thread handler, used to delay the snapshot in getSnapshot.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public static MapboxFragment newInstance(bbMapboxOptions options) {
        return new MapboxFragment().setArguments(options);
    }

    public MapboxFragment setArguments(bbMapboxOptions options) {
        // Hands the bundle from bbMapboxOptions.toBundle to Fragment.setArguments; returning this
        // lets newInstance chain the call.
        setArguments(options.toBundle());
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is chosen at this moment, so flipping IS_PRODUCTION later leaves this
        // fragment's setup unchanged.
        Mapbox.getInstance(getContext(), IS_PRODUCTION ? MAPBOX_API_TOKEN_PROD : MAPBOX_API_TOKEN_TEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView has built the map view; each view creation issues a new
        // map request.
        init();
        return view;
    }

    public void init() {
        MapboxMapOptions options = new MapboxMapOptions();
        newInstance(options);
        // The ready callback stores the map, hides zoom controls, routes marker clicks to
        // onMarkerClick, applies a location-layer state requested earlier and signals
        // onMapLoadedListener.
        this.getMapAsync(mapboxMap -> {
            // If the fragment has no activity by the time the map arrives, nothing is stored and
            // mapboxMap stays null.
            if (mapboxMap != null && getActivity() != null) {
                MapboxFragment.this.mapboxMap = mapboxMap;
                mapView = (MapView) getView();
                MapboxFragment.this.mapboxMap.getUiSettings().setZoomControlsEnabled(false);
                // A later setOnMarkerClickListener replaces this engine listener, after which
                // onMarkerClick no longer runs.
                MapboxFragment.this.mapboxMap.setOnMarkerClickListener(MapboxFragment.this);
                // Covers setMyLocationEnabled(true) called before the map existed: the flag was
                // stored then and is applied here.
                if (myLocationEnabled) {
                    applyMyLocation();
                }
                if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
            }
        });
    }

    public com.mapbox.mapboxsdk.maps.MapboxMap getMap() {
        return mapboxMap;
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Looks up an address for the marker's position and, when the lookup answers, sets it as
        // the title and shows the info window with the stored map and view.
        LocationHelper.getStringAddress(marker.getPosition().getLatitude(), marker.getPosition().getLongitude(),
                address -> {
                    marker.setTitle(address);
                    marker.showInfoWindow(mapboxMap, mapView);
                });

        // Returning false leaves the engine's default click handling in place.
        return false;
    }

    @Override
    public void setCenterZoom(LatLng latLng, int cameraAutoZoom) {
        // moveCamera jumps at once; animateCenterZoom below does the same move animated.
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLocalLatLng(latLng), cameraAutoZoom));
    }

    @Override
    public void animateCenterZoom(LatLng latLng, int cameraAutoZoom) {
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getLocalLatLng(latLng), cameraAutoZoom));
    }

    @Override
    public void setZoom(int cameraAutoZoom) {
        // Changes only the zoom, keeping the current center.
        mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(cameraAutoZoom));
    }

    @Override
    public void animateCenter(LatLng latLng) {
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(getLocalLatLng(latLng)));
    }

    @Override
    public void setCenter(LatLng latLng) {
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(getLocalLatLng(latLng)));
    }

    @Override
    public void setOnMapLoadedListener(OnMapLoadedListener onMapLoadedListener) {
        this.onMapLoadedListener = onMapLoadedListener;
    }

    @Override
    public void setOnMarkerClickListener(OnMapMarkerClickListener onMarkerClickListener) {
        // Replaces the engine listener installed in init; clicks on engine markers not present in
        // markers are ignored.
        mapboxMap.setOnMarkerClickListener(marker -> {
            MapMarker mapMarker = markers.get(marker);
            if (mapMarker != null) {
                onMarkerClickListener.onMapMarkerClick(mapMarker);
            }
            // Returning false keeps the engine's default click handling.
            return false;
        });
    }

    @Override
    public boolean isInitialized() {
        // Same condition the ready callback checks before storing the map.
        return mapboxMap != null && getActivity() != null;
    }

    @Override
    public LatLng getCoordinatesFromScreenLocation(Point point) {
        // The projection converts the screen pixel, widened from Point to PointF, to a Mapbox
        // coordinate, which is then copied into the library's LatLng.
        com.mapbox.mapboxsdk.geometry.LatLng l = mapboxMap.getProjection().fromScreenLocation(new PointF(point));
        return new LatLng(l.getLatitude(), l.getLongitude());
    }

    @Override
    public void setOnMarkerDragListener(OnMapMarkerDragListener dragListener) {

    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        // Acts only when the requested value differs from the stored one.
        if (this.myLocationEnabled != myLocationEnabled) {
            // Without permission the flag stays unchanged and a request goes out; a result handled
            // in onResult then calls this method again with true.
            if (hasLocationPermissions()) {
                this.myLocationEnabled = myLocationEnabled;
                // If the map is not ready yet the flag is only stored; the ready callback applies
                // it. Example: flag false, permission held, no map yet, call with true stores true
                // and the callback later calls applyMyLocation.
                if (mapboxMap != null) {
                    applyMyLocation();
                }
            } else {
                askLocationPermissions();
            }
        }
    }

    /** Switches the map's location layer to the flag, activating it first when it turns on. */
    private void applyMyLocation() {
        // Both callers reach this only with mapboxMap set: the ready callback and the null check
        // in setMyLocationEnabled.
        if (myLocationEnabled) {
            mapboxMap.getLocationComponent().activateLocationComponent(getContext());
        }
        mapboxMap.getLocationComponent().setLocationComponentEnabled(myLocationEnabled);
    }

    @Override
    public void addMarker(MapMarker<?> mapMarker) {
        // The cast expects the options object a MapboxMarkerOptions exposes through getOptions;
        // the returned MarkerView is stored on the wrapper and used as the lookup key.
        MarkerView markerView = mapboxMap.addMarker((MarkerViewOptions) mapMarker.getMarkerOptions().getOptions());
        mapMarker.setMarker(markerView);
        markers.put(markerView, mapMarker);
    }

    @Override
    public void addMarker(MapMarker<?> mapMarker, @DrawableRes int icon) {

    }

    @Override
    public void moveMarker(MapMarker<?> mapMarker, LatLng latLng) {
        // Updates both the wrapper's coordinate and the engine marker, so the wrapper must already
        // hold a marker from addMarker.
        mapMarker.setLatLng(latLng);
        ((MarkerView) mapMarker.getMarker()).setPosition(getLocalLatLng(latLng));
    }

    @Override
    public void removeMarker(MapMarker<?> marker) {
        // A wrapper never passed to addMarker has no marker and is ignored.
        MarkerView mMarker = (MarkerView) marker.getMarker();
        if (mMarker != null) {
            mMarker.remove();
            markers.remove(mMarker);
        }
    }

    @Override
    public void clearMarkers() {
        // Empties the lookup table, then removes every marker the engine reports, including any
        // not added through addMarker.
        markers.clear();
        for (com.mapbox.mapboxsdk.annotations.Marker marker : mapboxMap.getMarkers()) {
            mapboxMap.removeMarker(marker);
        }
    }

    @Override
    public void getSnapshot(OnSnapshotReadyListener callback) {
        // The snapshot is taken 1000 ms after the call on the main thread, and the bitmap goes
        // straight to the callback; the map must be ready by then.
        handler.postDelayed(() -> getMap().snapshot(callback::onSnapshotReady), 1000);
    }

    @Override
    public void setCenter(List<LatLng> latLngs, int padding) {
        CameraUpdate cu;
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // Null or empty input leaves the camera unchanged.
        if (latLngs == null || latLngs.isEmpty()) {
            return;
        } else if (latLngs.size() == 1) {
            // One point is centered at the current zoom instead of being fitted as bounds.
            cu = CameraUpdateFactory.newLatLng(getLocalLatLng(latLngs.get(0)));
        } else {
            for (LatLng latLng : latLngs) {
                boundsBuilder.include(getLocalLatLng(latLng));
            }
            // Several points become a box covering them all with padding pixels on each side.
            // Example: (10, 20) and (12, 24) give latitudes 10 to 12 and longitudes 20 to 24.
            cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        }
        // Animates despite the name, unlike setCenter(LatLng), which moves instantly.
        mapboxMap.animateCamera(cu);
    }

    @Override
    public void animateCenter(List<LatLng> latLngs, int padding) {
        // Unlike setCenter, there is no guard for a null list.
        if (latLngs.isEmpty()) {
            return;
        }
        // One point is centered at the current zoom through animateCenter(LatLng), matching
        // setCenter's single-point case.
        if (latLngs.size() == 1) {
            animateCenter(latLngs.get(0));
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            boundsBuilder.include(getLocalLatLng(latLng));
        }
        CameraUpdate position = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        mapboxMap.animateCamera(position);
    }

    @Override
    public <T> int addPolyline(MapPolyline<T> polyline) {
        com.mapbox.mapboxsdk.annotations.Polyline mPolyline = mapboxMap.addPolyline(
                new PolylineOptions()
                        .addAll(getLocalLatLng(polyline.getPoints()))
                        .width(polyline.getStrokeWidth())
                        .color(polyline.getStrokeColor())
        );
        // An id of -1 means the engine line's hashCode becomes the key. Example: getId() -1 with
        // hashCode 12345 returns 12345, getId() 4 returns 4; a repeated id replaces the earlier
        // entry in the table.
        int id = polyline.getId() == -1 ? mPolyline.hashCode() : polyline.getId();
        polylines.put(id, mPolyline);
        return id;
    }

    @Override
    public void removePolyline(int polyOnMapId) {
        com.mapbox.mapboxsdk.annotations.Polyline polyline = polylines.get(polyOnMapId);
        // An unknown id is ignored.
        if (polyline != null) {
            polyline.remove();
            polylines.remove(polyOnMapId);
        }
    }

    @Override
    public void removeAllPolylines() {
        // Removes every tracked line from the map, outline lines from addPolygon included, then
        // empties the table.
        for (int i = 0; i < polylines.size(); i++) {
            polylines.valueAt(i).remove();
        }
        polylines.clear();
    }

    @Override
    public void drawCircle(LatLng center, int radius) {

    }

    @Override
    public void drawCircle(LatLng center, int radius, int color) {

    }

    @Override
    public void drawCircle(LatLng center, int radius, int color, int width) {

    }

    @Override
    public void drawCircle(LatLng center, int radius, int color, int width, int color1) {

    }

    @Override
    public void setPadding(int width, int height, int widthL, int heightL) {

    }

    @Override
    public void getMapScreenBounds(OnMapBoundsCallback callback) {

    }

    @Override
    public void getScreenLocation(LatLng latLng, OnLatLngScreenLocationCallback callback) {

    }

    @Override
    public LatLng getCenter() {
        return null;
    }

    @Override
    public <T> int addPolygon(MapPolygon<T> polygon) {
        com.mapbox.mapboxsdk.annotations.Polygon mPolygon = mapboxMap.addPolygon(
                new PolygonOptions()
                        .addAll(getLocalLatLng(polygon.getPoints()))
                        .strokeColor(polygon.getStrokeColor())
                        .fillColor(polygon.getFillColor())
        );
        // Example: polygon id 7 with stroke width 3 stores polygons[7] and polylines[7].
        // removePolygon(7) also removes the outline polyline, as do removePolyline(7) and
        // removeAllPolylines.
        int id = polygon.getId() == -1 ? mPolygon.hashCode() : polygon.getId();
        polygons.put(id, mPolygon);
        // A stroke width of zero draws only the filled polygon; any other width adds a separate
        // line over the same points, drawn in the stroke color.
        if (polygon.getStrokeWidth() != 0) {
            com.mapbox.mapboxsdk.annotations.Polyline polyline = mapboxMap.addPolyline(
                    new PolylineOptions()
                            .addAll(getLocalLatLng(polygon.getPoints()))
                            .width(polygon.getStrokeWidth())
                            .color(polygon.getStrokeColor())
            );
            // With an automatic id the outline's key comes from its own hashCode. Example: polygon
            // hash 111 and outline hash 222 store polylines[222] and polygonOutlines[111], and 111
            // is returned.
            int lineId = polygon.getId() == -1 ? polyline.hashCode() : polygon.getId();
            polylines.put(lineId, polyline);
            // Keyed by the polygon id so removePolygonOutline can find the outline whatever key it
            // has in polylines.
            polygonOutlines.put(id, polyline);
        }
        return id;
    }

    private void removePolygonOutline(int id) {
        com.mapbox.mapboxsdk.annotations.Polyline outline = polygonOutlines.get(id);
        if (outline != null) {
            outline.remove();
            // The outline's key in polylines may differ from the polygon id, so its slot is found
            // by a linear search on the value; SparseArray.indexOfValue compares with ==.
            int index = polylines.indexOfValue(outline);
            if (index >= 0) polylines.removeAt(index);
            polygonOutlines.remove(id);
        }
    }

    @Override
    public void removePolygon(int polyOnMapId) {
        com.mapbox.mapboxsdk.annotations.Polygon polygon = polygons.get(polyOnMapId);
        // An unknown id is ignored; otherwise the outline is removed along with the polygon.
        if (polygon != null) {
            polygon.remove();
            polygons.remove(polyOnMapId);
            removePolygonOutline(polyOnMapId);
        }
    }

    @Override
    public void removeAllPolygons() {
        // Index-based iteration stays valid because removePolygonOutline touches only polylines
        // and polygonOutlines, never polygons.
        for (int i = 0; i < polygons.size(); i++) {
            polygons.valueAt(i).remove();
            removePolygonOutline(polygons.keyAt(i));
        }
        polygons.clear();
    }

    @Override
    public void onResult(int resultCode) {
        // Code 1 returns without action and code 2 shows the blocked-permission notice.
        if (resultCode == 1) {
            return;
        }
        if (resultCode == 2) {
            PermissionManager.showPermissionBlockedInfo(getContext(), getView(), 0);
            return;
        }
        // Any other code attaches this fragment to the shared Locator, starts its updates, keeps
        // it for release in onDestroyView and turns the location layer on.
        Locator instance = Locator.getInstance(false);
        instance.setListener(this);
        instance.startLocationUpdates();
        locator = instance;
        // Rechecks permission, so if it is still missing a new request goes out.
        setMyLocationEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // The shared locator no longer reports to this map, and its updates stop, once the map's
        // view is gone.
        if (locator != null) {
            locator.setListener(null);
            locator.stopLocationUpdates();
            // Clearing the field makes a second onDestroyView skip the release.
            locator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Copies the coordinates into the library's LatLng, replacing any earlier point.
        myPoint = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void clearGeoJsonLayer() {

    }

    @Override
    public LatLng getMyLocation() {
        return myPoint;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return false;
    }

    @Override
    public void setMapToolbarEnabled(boolean enabled) {

    }

    @Override
    public void setOnMapClickListener(OnMapClickListener mapClickListener) {

    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) {

    }

    @Override
    public int getZoom() {
        return 0;
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener cameraChangeListener) {

    }

    @Override
    public void setMapType(MapType mapType) {

    }

    public boolean hasLocationPermissions() {
        return PermissionManager.hasPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void askLocationPermissions() {
        // Asks only for fine location, with this fragment as listener, so the answer arrives in
        // onResult.
        PermissionManager.askForPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, this, "");
    }

    public void showGeolocationUnavailable() {
        LocationHelper.showGeolocationUnavailable(getContext());
    }

    @Override
    public void onLocationPermissionsGranted() {

    }

    @Override
    public void onCannotDetermineLocation() {

    }


    private List<com.mapbox.mapboxsdk.geometry.LatLng> getLocalLatLng(List<LatLng> markers) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> mapboxPoints = new ArrayList<>();
        // Keeps the input order; an empty list gives an empty list.
        for (LatLng p : markers) {
            mapboxPoints.add(getLocalLatLng(p));
        }
        return mapboxPoints;
    }

    private com.mapbox.mapboxsdk.geometry.LatLng getLocalLatLng(LatLng p) {
        return new com.mapbox.mapboxsdk.geometry.LatLng(p.getLatitude(), p.getLongitude());
    }
}
