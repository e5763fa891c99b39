/*
 * Process-wide facade that forwards listener registration and the start and stop of location
 * updates to one backing locator. That locator is chosen when getInstance first runs:
 * LocatorPlayServices if Play Services are reported available, LocatorOldFashion otherwise.
 */
package remoto.library.map;

import android.content.Context;
import android.location.Location;

import remoto.library.RemotoLib;
import remoto.library.utils.Log;

public class Locator {

    private static final String TAG = Locator.class.getName();
    private Locator actualLocator;
    private static Locator INSTANCE;

    public static Context getContext() {
        return RemotoLib.getInstanceContext();
    }

    Locator(){}

    private Locator(boolean playSevicesAvailable) {
        if (playSevicesAvailable) {
            Log.logStr(TAG, "Locator with playServicesAvailable");
            actualLocator = LocatorPlayServices.getInstance();
        }else{
            Log.logStr(TAG, "Locator without playServicesAvailable");
            actualLocator = LocatorOldFashion.getInstance();
        }
    }

    /**
     * The flag only matters on the first call; later calls return the existing instance whatever
     * they pass.
     */
    public static Locator getInstance(boolean playSevicesAvailable) {
        if (INSTANCE == null){
            INSTANCE = new Locator(playSevicesAvailable);
        }
        return INSTANCE;
    }

    /**
     * Callback for new location fixes and for the case where no location can be found.
     */
    public interface LocatorListener {
        void onLocationUpdated(Location location);
        void onCannotDetermineLocation();
    }

    public void setListener(LocatorListener listener) {
        actualLocator.setListener(listener);
    }

    public void startLocationUpdates() {
        actualLocator.startLocationUpdates();
    }

    public void stopLocationUpdates() {
        actualLocator.stopLocationUpdates();
    }
}
