/*
 * Finds the device location in two steps and reports it through a LocationResult callback. init
 * first passes the last known network location at once, which may be null, then asks for network
 * and GPS updates and starts a 500 ms polling loop on a Handler. Each tick reads the last known
 * fix of the best enabled fine-accuracy provider and uses the satellite count kept by the GPS
 * status listener to decide, through needToStop, whether the fix is good enough. When it stops, it
 * removes all listeners and passes the final fix to the callback, which is skipped if none was
 * found.
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;

public class MyLocation {
    /**
     * Satellite count taken as good enough at any time after the first few ticks; the polling also
     * accepts 3 satellites once 40 ticks have passed.
     */
    private static final int min_gps_sat_count = 5;
    private static final int iteration_timeout_step = 500;
    public Context context;
    private LocationManager myLocationManager;
    private Location bestLocation = null;
    private Handler handler = new Handler();
    private boolean gps_enabled = false;
    /**
     * counts is the number of ticks since init. sat_count is written by the GPS status listener
     * and read by needToStop, both on callbacks of the same object.
     */
    private int counts = 0;
    private int sat_count = 0;
    LocationResult locationResult;
    /**
     * Polling loop. It reposts itself every iteration_timeout_step ms while there is no fix, or
     * while needToStop says to wait. It ends when needToStop agrees or when the tick limit forces
     * a stop.
     */
    private Runnable showTime = new Runnable() {
        public void run() {
            counts++;
            boolean forceStop = false;

            // 120 ticks of 500 ms give the 60 s timeout. Forced stop also ends polling when no
            // location exists yet.
            if (counts > 120) { // таймаут 60 сек
                forceStop = true;
            }

            // Each tick takes the newest last known fix and replaces the previous one, so a null
            // read discards an earlier fix.
            bestLocation = getLocation(context);
            if (bestLocation == null && !forceStop) {
                handler.postDelayed(this, iteration_timeout_step);
            } else {
                if (!forceStop && !needToStop()) {
                    handler.postDelayed(this, iteration_timeout_step);
                } else {
                    try {
                        myLocationManager.removeUpdates(gpsLocationListener);
                        myLocationManager.removeUpdates(networkLocationListener);
                        myLocationManager.removeGpsStatusListener(gpsStatusListener);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Resets the satellite count for the next run. The callback is skipped when
                    // nothing was found, so after a timeout without a fix the only call the caller
                    // gets is the early one from init.
                    sat_count = 0;
                    if (bestLocation != null) {
                        locationResult.gotLocation(bestLocation);
                    }
                }
            }
        }
    };

    /**
     * With GPS off it stops as soon as any fix exists. Otherwise it waits at least 5 ticks, then
     * stops at 5 or more satellites, or at 3 or 4 satellites once counts reaches 40.
     */
    private Boolean needToStop(){
        boolean stopListener = false;
        //если gps выключен
        if (gps_enabled == false) {
            stopListener = true;
        }
        // ждем любого местоопределения
        else if (counts <= 4) {
            stopListener = false;
        } else if (sat_count < min_gps_sat_count && !(counts >= 40 && sat_count >= 3)) {
            stopListener = false;
        } else {
            stopListener = true;
        }
        return stopListener;
    }

    /**
     * Chooses the best enabled provider for fine accuracy with cost allowed, then reads its last
     * known fix. Any exception, such as a missing permission or no enabled provider, gives null.
     */
    private static Location getLocation(Context c) {
        try {
            LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            // Getting the name of the provider that meets the criteria
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            // Passing true means only enabled providers are considered.
            String provider = locationManager.getBestProvider(criteria, true);
            Location nowLocation = locationManager.getLastKnownLocation(provider);

            if (nowLocation != null) {
                return nowLocation;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * On each satellite status event, counts every satellite listed in the GPS status, whether or
     * not it is used in a fix.
     */
    public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                try {
                    GpsStatus status = null;
                    status = myLocationManager.getGpsStatus(null);

                    Iterable<GpsSatellite> satellites = status.getSatellites();
                    Iterator<GpsSatellite> satI = satellites.iterator();
                    sat_count = 0;
                    while (satI.hasNext()) {
                        satI.next();
                        sat_count += 1;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On failure the count is set above the threshold, so needToStop treats the
                    // satellites as sufficient rather than waiting until the timeout.
                    sat_count = min_gps_sat_count + 1;
                }
            }
        }
    };

    /**
     * Both location listeners do nothing; they only keep updates requested while the loop reads
     * last known fixes from the LocationManager.
     */
    public final LocationListener gpsLocationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public final LocationListener networkLocationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Resets the tick count and best fix for a new run; the GPS state is read once here and not
     * refreshed during polling.
     */
    public void init(Context ctx, LocationResult result) {
        context = ctx;
        locationResult = result;
        myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        bestLocation = null;

        counts = 0;

        // The callback gets this early result before polling begins, possibly null, and may be
        // called a second time when the loop ends.
        locationResult.gotLocation(getNetworkLocation(context));

        try {
            myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
            myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
            myLocationManager.addGpsStatusListener(gpsStatusListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The first tick runs 500 ms after init; registration failures above are only printed, so
        // polling still starts.
        handler.postDelayed(showTime, iteration_timeout_step);
    }

    private static Location getNetworkLocation(Context c) {
        try {

            LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            Location nowLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (nowLocation != null) {
                return nowLocation;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return null;

    }

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
