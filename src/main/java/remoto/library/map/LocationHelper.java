/*
 * Location utilities built on the library's global context. They check whether GPS or network
 * location is switched on, show a dialog that sends the user to the system location settings, and
 * look up an address string through a reverse-geocoding call.
 */
package remoto.library.map;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import remoto.library.R;
import remoto.library.RemotoLib;
import remoto.library.api.server.RemotoApi;
import remoto.library.utils.Log;

public class LocationHelper {
    public static boolean isLocationAvailable() {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        Context context = RemotoLib.getInstanceContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // A provider query that throws counts as disabled, so the method returns false instead of
        // failing.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {}

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {}

        return gps_enabled || network_enabled;
    }

    public static void showGeolocationUnavailable(Context context) {
        new MaterialDialog.Builder(context)
                .content(R.string.geolocation_unavailable)
                .positiveText(R.string.action_settings)
                .negativeText(android.R.string.cancel)
                .onPositive((MaterialDialog dialog, DialogAction which) -> dialog.getContext().startActivity(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .show();
    }

    public static void getStringAddress(double latitude, double longitude, OnAddressLookup lookup) {
        // The callback fires twice on every path: first with the searching placeholder, then with
        // the address or the unknown-location text.
        lookup.onLookup(RemotoLib.getInstanceContext().getString(R.string.searching_location));
        RemotoApi.getInstance().geocode()
                .address(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (String address) -> lookup.onLookup(address),
                        error -> {
                            // Errors are logged and turned into the location-unknown string rather
                            // than passed to the caller.
                            Log.logStr(LocationHelper.class.getName(), error.getMessage());
                            lookup.onLookup(
                                    RemotoLib.getInstanceContext().getString(R.string.location_unknown));
                        }
                );
    }
}
