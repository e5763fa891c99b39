/*
 * Provides a singleton Locator that reads the device's last known location once from the Android
 * LocationManager instead of subscribing to updates. The constructor fetches the system location
 * service and then reads the cached fix. Start and stop only write log entries.
 */
package remoto.library.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import remoto.library.utils.Log;

class LocatorOldFashion extends Locator {

    /**
     * Created eagerly when the class loads, so the constructor, and therefore the single location
     * read, runs once per process.
     */
    private static final LocatorOldFashion INSTANCE = new LocatorOldFashion();

    private LocationManager manager;
    private LocatorListener locatorListener;
    private Location currentLocation;

    public static LocatorOldFashion getInstance() {
        return INSTANCE;
    }

    private LocatorOldFashion() {
        manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        boolean isGpsEnabled = manager.getAllProviders().contains("gps");
        boolean isNetworkEnabled = manager.getAllProviders().contains("network");

        // The "gps" provider wins over "network" when both are listed; if neither is listed,
        // currentLocation stays null.
        if (isGpsEnabled) {
            currentLocation = manager.getLastKnownLocation("gps");
        } else if (isNetworkEnabled) {
            currentLocation = manager.getLastKnownLocation("network");
        }

        // Both checks are needed: there may be no registered listener, and getLastKnownLocation
        // returns null when no cached fix exists.
        if (locatorListener != null && currentLocation != null) {
            locatorListener.onLocationUpdated(currentLocation);
        }
    }

    @Override
    public void startLocationUpdates() {
        Log.logStr(LocatorPlayServices.class.getName(), "startLocationUpdates");
    }

    @Override
    public void stopLocationUpdates() {
        Log.logStr(LocatorPlayServices.class.getName(), "stopLocationUpdates");
    }

    @Override
    public void setListener(LocatorListener locatorListener) {
        this.locatorListener = locatorListener;
    }
}
