/*
 * Adds no fields to LatLng; the constructor passes the coordinates straight through.
 */
package remoto.library.api.model;

/**
 * The device's last known position.
 */
public class DeviceLocation extends LatLng {

    public DeviceLocation(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
