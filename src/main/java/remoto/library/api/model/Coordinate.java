/*
 * getLat and getLng return the latitude and longitude fields inherited from LatLng under shorter
 * names.
 */
package remoto.library.api.model;

/**
 * A point of the telematics server (parkings, events, geofence polygons).
 */
public class Coordinate extends LatLng {

    public Coordinate() { }

    public Coordinate(double lat, double lng) {
        super(lat, lng);
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }
}
