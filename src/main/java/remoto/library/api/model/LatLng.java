/*
 * Holds one map coordinate, which Gson reads under any of several key spellings and always writes
 * as "lat" and "lng". Equality and hashCode both follow Double's own rules, so a LatLng works as a
 * key in hash maps and sets.
 */
package remoto.library.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point on the map; reads Google's {"lat","lng"} and the telematics server's latitude/longitude.
 */
public class LatLng extends ModelAbstract implements Serializable {

    @SerializedName(value = "lat", alternate = {"latitude", "Lat", "Latitude"})
    public double latitude;

    @SerializedName(value = "lng", alternate = {"longitude", "lon", "Lng", "Lon", "Longitude"})
    public double longitude;

    public LatLng() { }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Double.compare makes NaN equal NaN and 0.0 differ from -0.0, where == would not;
        // Double.hashCode agrees in both cases, so equal points always hash alike.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
