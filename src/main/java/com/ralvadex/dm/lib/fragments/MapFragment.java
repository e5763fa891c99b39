/*
 * Shows the car's latest reported position on a map and refreshes it while the fragment is
 * resumed. Once the map reports that it is initialized, update() starts a timer loop. Every
 * UPDATE_PERIOD seconds the loop re-subscribes to the telematics store's device-location stream.
 * Each location that arrives is reverse-geocoded, drawn as the only marker and kept in carPoint.
 * The centre button, the navigation intent and the share text all read carPoint, so they leave the
 * car out until a first location has arrived. onPause disposes both subscriptions, and onResume
 * restarts them only on an initialized map.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import remoto.library.api.model.LatLng;
import remoto.library.map.BaseMapView;
import remoto.library.map.MapMarker;
import remoto.library.map.listeners.OnMapInitializedListener;
import remoto.library.utils.Log;

public class MapFragment extends BaseFragment implements
        OnMapInitializedListener,
        View.OnClickListener {

    private static final String TAG = "MapFragment";
    /**
     * Pause between one getLocation run completing and the next one starting in the repeatWhen
     * loop.
     */
    private static final int UPDATE_PERIOD = 10; //seconds

    /**
     * Camera zoom used both when a new marker is drawn and when the centre button is pressed.
     */
    private final int DEFAULT_ZOOM = 17;
    TelematicsStore telematicsStore = TelematicsStore.getInstance();
    /**
     * Kept so that each refresh can dispose the subscription it replaces and onPause can stop
     * both.
     */
    Disposable locationSubscriber, timerSubscriber;
    private LatLng carPoint;
    private BaseMapView map;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.centered).setOnClickListener(this);
        view.findViewById(R.id.navigateToCar).setOnClickListener(this);

        map = (BaseMapView) view.findViewById(R.id.map);
        map.setOnMapInitializedListener(this);
        map.initialize(getChildFragmentManager());
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh while the fragment is not visible; onResume rebuilds it
        // through update().
        if (locationSubscriber != null && !locationSubscriber.isDisposed()) {
            locationSubscriber.dispose();
        }
        if (timerSubscriber != null && !timerSubscriber.isDisposed()) {
            timerSubscriber.dispose();
        }
    }

    private void update() {
        // If onResume runs before the map is ready, nothing starts here; onMapInitialized calls
        // update() itself later.
        if (!map.isInitialized()) return;
        // update() can be reached from both onResume and onMapInitialized, so the old loop is
        // disposed first to avoid two loops running at once.
        if (timerSubscriber != null && !timerSubscriber.isDisposed()) {
            timerSubscriber.dispose();
        }

        // fromCallable runs getLocation once and completes; repeatWhen then waits UPDATE_PERIOD
        // seconds and subscribes again. That gives runs at about 0, 10 and 20 s until the
        // subscription is disposed. Later runs happen on the timer's computation scheduler, not
        // the main thread.
        timerSubscriber = Observable.fromCallable(() -> {
            getLocation();
            return true;
        })
                .repeatWhen(observable -> observable.concatMap(o -> Observable.timer(UPDATE_PERIOD, TimeUnit.SECONDS)))
                .subscribe();
    }

    private void getLocation() {
        // Only one location subscription is kept alive, and each tick replaces the previous one.
        if (locationSubscriber != null && !locationSubscriber.isDisposed()) {
            locationSubscriber.dispose();
        }
        // debounce delivers only the last location of a burst that falls within 230 ms. observeOn
        // moves delivery to the main thread because drawCarMarker touches the map. An error is
        // only logged and ends this subscription until the next tick creates a new one.
        locationSubscriber = telematicsStore
                .getDeviceLocation()
                .getObservable()
                .debounce(230, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceLocation -> {
                    Log.logStr(TAG, String.valueOf(deviceLocation.getLatitude()));
                    drawCarMarker(deviceLocation.getLatitude(), deviceLocation.getLongitude());
                }, throwable -> Log.logStr(TAG, throwable.getLocalizedMessage()));
    }

    /**
     * Stores the point and looks up one address line for it. It then replaces all markers with a
     * single car pin, titled when an address was found, and animates the camera to that point.
     */
    public void drawCarMarker(double latitude, double longitude) {
        carPoint = new LatLng(latitude, longitude);
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        List<Address> addressList = null;
        String addressStr = "";
        try {
            // Asks for at most one result; on IOException, a null list or an empty list,
            // addressStr stays empty and the marker gets no title.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                addressStr = addressList.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        MapMarker.Builder builder = new MapMarker.Builder()
                .position(carPoint)
                .iconId(R.drawable.telemetria_location_pin);

        if (addressStr != null && !addressStr.isEmpty()) {
            builder.title(addressStr);
        }
        // Clearing first leaves only the latest car position on the map instead of a trail of
        // pins.
        map.clearMarkers();
        map.addMarker(builder.build());

        //Nastavenie kamery na aktualnu polohu
        map.animateCenterZoom(carPoint, DEFAULT_ZOOM);
    }

    @Override
    public void onMapInitialized() {
        // Turns on the device's own location layer, whose position share() later reads through
        // getMyLocation().
        map.setMyLocationEnabled(true);
        update();
    }

    @Override
    public void onClick(View v) {
        // The centre button does nothing until a first location has been drawn.
        if (v.getId() == R.id.centered) {
            if (carPoint != null) {
                map.animateCenterZoom(carPoint, DEFAULT_ZOOM);
            }
        } else if (v.getId() == R.id.navigateToCar) {
            openExternalMaps();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The snapshot arrives asynchronously, so sharing happens later in its callback rather
        // than here.
        if (item.getItemId() == R.id.ActivityCar_Menu_Share) {
            getSnapshot();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    //poziadavka na bitmapu aktualneho pohladu mapy
    private void getSnapshot() {
        // A null bitmap is only logged, and nothing is shared in that case.
        map.getMapInterface().getSnapshot((bitmap) -> {
            if (bitmap != null) {
                share(bitmap);
            } else {
                Log.logStr("Null bitmap");
            }
        });
    }

    //Odoslanie výsledku, ktorý obsahuje bitmapu a aktualnu polohu vozidla
    private void share(Bitmap bitmap) {
        // Builds up to two sections, the user's position and the car's, each with coordinates and
        // a map query URL. A section is omitted when its location is null, so the text may be
        // empty.
        String shareText = "";

        //MY LOCATION
        if (map.getMyLocation() != null) {
            LatLng myLocation = map.getMyLocation();
            shareText = getString(R.string.map_my_current_location) + ": (" + myLocation.latitude + "," + myLocation.longitude + ")" + "" +
                    "\n http://www.google.com/maps?q=" + myLocation.latitude + "%2C" + myLocation.longitude + "" +
                    "\n" + "\n";
        }

        //CAR LOCATION
        if (carPoint != null) {
            shareText += getString(R.string.map_car_current_location) + ": (" + carPoint.latitude + "," + carPoint.longitude + ")" + "" +
                    "\n http://www.google.com/maps?q=" + carPoint.latitude + "%2C" + carPoint.longitude + "";
        }

        Utils.shareWithProvider(getActivity(), bitmap, shareText);
    }

    //Otvorenie navigacie aj s poziciou vozidla v prípade, že uživateľ má nainštalovanú mapovú aplikáciu alebo sa otvori internetový prehliadač
    private void openExternalMaps() {
        if (carPoint == null) return;

        // Locale.ENGLISH makes %f print a dot as the decimal separator, so a latitude of 48.1
        // becomes 48.100000 rather than 48,100000, which would clash with the comma between the
        // coordinates.
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", carPoint.latitude, carPoint.longitude, getString(R.string.map_car_current_location));
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        // First targets one specific maps activity. If that activity is not found, the same URI is
        // sent with no target so any handler can open it, and a toast appears when nothing can.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(getContext(), "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }
}
