/*
 * Hosts a Google map inside SettingsZoneActivity. The map is requested in onActivityCreated, and
 * onMapReady stores it and turns off the zoom controls, the my-location layer and button, and the
 * map toolbar. drawCarMarker adds a pin to that map, so it must run only after onMapReady has set
 * googleMap, which is null until then.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.SettingsZoneActivity;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SettingsZoneMapFragment extends SupportMapFragment implements OnMapReadyCallback {
	private GoogleMap googleMap;
	private View mOriginalContentView;
	private SettingsZoneActivity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a SettingsZoneActivity host; any other activity throws
		// ClassCastException.
		mContext = ((SettingsZoneActivity) getActivity());
	}

	/**
	 * Writes nothing and does not call super, so no fragment or map state goes into the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the map view so that getView can return it.
		mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
		return mOriginalContentView;
	}

	@Override
	public View getView() {
		return mOriginalContentView;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		try {
			this.googleMap = googleMap;
			this.googleMap.getUiSettings().setZoomControlsEnabled(false);

			// setMyLocationEnabled throws SecurityException when location permission is missing.
			// The catch only prints the exception, so the toolbar setting below it is then not
			// applied.
			this.googleMap.setMyLocationEnabled(false);
			this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

			this.googleMap.getUiSettings().setMapToolbarEnabled(false);
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMapAsync(this);
	}

	public void drawCarMarker(double mCurrentLan, double mCurrentLon) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(mCurrentLan, mCurrentLon));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.telemetria_location_pin));
		googleMap.addMarker(markerOptions);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Tints the menu items with the app bar item color.
		if (menu != null)
			UIUtils.changeMenuColor(menu, R.color.app_ab_item);
	}

}
