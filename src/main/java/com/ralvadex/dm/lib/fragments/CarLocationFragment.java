/*
 * Shows the car's position on a map and polls the server for it at a fixed interval. Once the map
 * has initialized, the cached location from the telematics store is drawn and polling starts.
 * Polling restarts on resume if the map is ready and stops on pause. Each new position replaces
 * the single marker and centers the map on it at zoom 10.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import remoto.library.api.model.DeviceLocation;
import remoto.library.api.model.LatLng;
import remoto.library.api.server.RemotoApi;
import remoto.library.map.BaseMapView;
import remoto.library.map.MapMarker;
import remoto.library.map.listeners.OnMapInitializedListener;
import remoto.library.utils.Log;

public class CarLocationFragment extends BaseFragment implements OnMapInitializedListener {

	private static final String TAG = "CarLocationFragment";

	/**
	 * Seconds between the end of one poll and the start of the next.
	 */
	private static final int UPDATE_PERIOD = 10;

	private BaseMapView map;
	private LatLng vehiclePoint;
	/**
	 * Read once, from the application context, when the fragment object is constructed.
	 */
	private String deviceNumber = Preferences.getDeviceNumber(DmApplication.getApp());
	TelematicsStore telematicsStore;
	private Disposable timerSubscriber;

	/**
	 * The last drawn coordinates, starting at zero. A reply redraws the marker only when both its
	 * latitude and its longitude differ from these.
	 */
	private double prevLatitude = 0;
	private double prevLongitude = 0;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		telematicsStore = TelematicsStore.getInstance();
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_location, container, false);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		map = (BaseMapView) view.findViewById(R.id.map);
		map.setOnMapInitializedListener(this); map.initialize(getChildFragmentManager());
	}

	@Override public void onResume() {
		super.onResume();
		// The first start happens in onMapInitialized; this call only restarts polling after a
		// pause.
		if (map.isInitialized()) updateInfo();
	}

	@Override public void onPause() {
		super.onPause();
		// Disposing stops the timer chain. Location requests already issued by getLocation are
		// registered separately and are not touched by this dispose.
		if ((timerSubscriber != null) && (!timerSubscriber.isDisposed())){
			timerSubscriber.dispose();
		}
	}

	public void drawCarMarker() {
		// Clearing first leaves exactly one marker on the map.
		map.clearMarkers();
		map.addMarker(new MapMarker.Builder().position(vehiclePoint).iconId(R.drawable.telemetria_location_pin).build());
		map.animateCenterZoom(vehiclePoint, 10);
	}


	public void vehicleLocationError(Throwable throwable) {
		Log.logStr(TAG, throwable.getLocalizedMessage());
	}

	@Override public void onMapInitialized() {
		showCachedDeviceLocation();
		updateInfo();
	}

	/*
	* Creates Rx timer that get the device location from server and show it every 10 seconds
	* */
	public void updateInfo() {
		if ((map == null) || (!map.isInitialized())) return;
		// Any earlier timer is disposed first, so repeated resumes never run two polling loops.
		if (timerSubscriber != null && !timerSubscriber.isDisposed()) {
			timerSubscriber.dispose();
		}
		// With no subscribeOn, the first getLocation runs at once on the caller's thread.
		// repeatWhen then resubscribes after each completion once a timer on RxJava's default
		// computation scheduler has elapsed, giving calls at roughly 0, 10 and 20 seconds.
		timerSubscriber = Observable.fromCallable(() -> {
					getLocation();
					return true;
		})
				.repeatWhen(objectObservable -> objectObservable.concatMap(v -> Observable.timer(UPDATE_PERIOD, TimeUnit.SECONDS)))
				.subscribe();

	}

	private void getLocation() {
		registerLongLiveSubscription(RemotoApi.getInstance().remoto().deviceLocation(deviceNumber)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new TelematicsObserver<DeviceLocation>(getBaseActivity()) {
					@Override public void onNext(DeviceLocation deviceLocation) {
						if ((deviceLocation.getLatitude() != prevLatitude) && (deviceLocation.getLongitude() != prevLongitude)) {
							showDeviceLocation(deviceLocation);
							prevLatitude = deviceLocation.getLatitude();
							prevLongitude = deviceLocation.getLongitude();
						}
					}

					@Override public void onFailure(Throwable throwable) {
						vehicleLocationError(throwable);
					}
				}));
	}
	/*
	* Show cached location of the car
	* */
	private void showCachedDeviceLocation() {
		// The store may hold no location yet, in which case nothing is drawn until the first poll
		// answers.
		if (telematicsStore.getDeviceLocation().getValue() != null) {
			showDeviceLocation(telematicsStore.getDeviceLocation().getValue());
		}
	}

	private void showDeviceLocation(DeviceLocation deviceLocation) {
		if (deviceLocation == null) {
			// A missing location is drawn at latitude 0 and longitude 0.
			deviceLocation = new DeviceLocation(0, 0);
		}
		Log.logStr(TAG, String.valueOf(deviceLocation.getLatitude()));
		vehiclePoint = new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude());
		drawCarMarker();
	}
}
