/*
 * Shows one aggregated device event: the DeviceFeedItem passed as an argument supplies an action
 * icon, a parent id and a parent type. Once the map reports it is initialized, route and towing
 * parents load the path and the event list together, then draw start and finish markers joined by
 * a polyline. Parking parents load only the events and place a parking pin. Any other type
 * finishes the activity. Clicking a listed event checks it, unchecks the rest, and keeps a single
 * event pin at its coordinate. Requests run on the io scheduler and deliver on the main thread
 * through subscriptions passed to registerLongLiveSubscription.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.TimelineActionActivity;
import com.ralvadex.dm.lib.adapters.RecyclerViewAdapter;
import com.ralvadex.dm.lib.sys.BitmapUtils;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.TelematicsSingleDisposableObserver;
import com.ralvadex.dm.lib.ui.timeline.DeviceEventListener;
import com.ralvadex.dm.lib.ui.timeline.Event.EventViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.EventRes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import remoto.library.RemotoLib;
import remoto.library.api.model.AggregateEventItem;
import remoto.library.api.model.Coordinate;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.EventItem;
import remoto.library.api.model.LatLng;
import remoto.library.api.model.WayPoint;
import remoto.library.map.BaseMapView;
import remoto.library.map.MapMarker;
import remoto.library.map.MapPolyline;
import remoto.library.map.listeners.OnMapInitializedListener;
import remoto.library.utils.UiUtils;

public class AggregateEventFragment extends BaseFragment implements OnMapInitializedListener, DeviceEventListener {

	/**
	 * Bundle key under which newInstance stores the serialized item.
	 */
	public static final String PAYLOAD = "payload";

	@ColorRes private static final int POLYLINE_COLOR = android.R.color.holo_red_dark;
	private static final int POLYLINE_WIDTH = 4;
	@DrawableRes private final static int PARKING_ICON = R.drawable.telemetria_parking_pin;
	@DrawableRes private final static int START_ICON = R.drawable.ic_location_sign_start;
	@DrawableRes private final static int FINISH_ICON = R.drawable.ic_location_sign_finish;
	/**
	 * Padding in dp, converted to pixels when fitting the map bounds.
	 */
	private static final int BOUNDS_PADDING = 56;

	private RecyclerViewAdapter mAdapter;
	private BaseMapView map;
	/**
	 * Events from the latest load, shared by the adapter and by the click handler that toggles
	 * their checked state.
	 */
	List<DeviceFeedItem> eventItems;
	/**
	 * Read from the arguments in onViewCreated and cast to AggregateEventItem everywhere, so the
	 * payload must be that subtype.
	 */
	private DeviceFeedItem item;

	public static AggregateEventFragment newInstance(DeviceFeedItem item) {
		AggregateEventFragment fragment = new AggregateEventFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(PAYLOAD, item);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aggregate_event, container, false);
	}

	/**
	 * The list is wired up before the payload check. A missing payload finishes the activity
	 * before the map is touched. Map initialization comes last, so onMapInitialized always sees
	 * item set.
	 */
	@Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		mAdapter = new RecyclerViewAdapter();
		mAdapter.setLoadingMore(false);
		// Rows of the EVENT view type are rendered with this fragment as their click listener.
		mAdapter.registerRenderer(new EventViewRenderer(DeviceFeedItem.Type.EVENT.ordinal(), getContext(), this));

		RecyclerView eventsList = view.findViewById(R.id.recyclerView);
		eventsList.setNestedScrollingEnabled(false);
		eventsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		eventsList.setAdapter(mAdapter);
		mAdapter.onAttachedToRecyclerView(eventsList);

		if (getArguments() != null && getArguments().containsKey(PAYLOAD)) {
			item = (DeviceFeedItem) getArguments().getSerializable(PAYLOAD);
		}

		// Without a payload there is nothing to show, so the activity closes and the map is never
		// initialized.
		if (item == null) {
			getActivity().finish();
			return;
		}

		((ImageView) view.findViewById(R.id.action_image)).setImageResource(EventRes.getIcon(((AggregateEventItem) item).getActionType()));

		map = view.findViewById(R.id.map);
		map.setOnMapInitializedListener(this);
		// Starts map setup; the onMapInitialized callback drives all data loading.
		map.initialize(getChildFragmentManager());
	}

	/**
	 * Loads only the event list for the parent id and the action type name. On delivery it
	 * replaces the adapter items and reveals the screen.
	 */
	private void getEvents() {
		registerLongLiveSubscription(RemotoLib.getApi()
		                                      .remoto()
		                                      .deviceEvents(Preferences.getDeviceNumber(getContext()), ((AggregateEventItem) item).getParentRefId(),
		                                                    ((AggregateEventItem) item).getActionType()
		                                                                               .getName())
		                                      .subscribeOn(Schedulers.io())
		                                      .observeOn(AndroidSchedulers.mainThread())
		                                      .subscribeWith(new TelematicsObserver<DeviceFeed>(getBaseActivity()) {
			                                      @Override public void onNext(final DeviceFeed eventsPayload) {
				                                      eventItems = eventsPayload.getItems();
				                                      mAdapter.setItems(eventItems);
				                                      mAdapter.notifyDataSetChanged();
				                                      showScreen();
			                                      }
		                                      }));
	}

	private void getWayPoints() {
		// The route path and the events are zipped, and firstOrError turns the first pair into a
		// Single, so both results arrive in one success callback.
		registerLongLiveSubscription(Observable.zip(RemotoLib.getApi().remoto().routePath(Preferences.getDeviceNumber(getContext()), ((AggregateEventItem) item).getParentRefId()),
		                                            RemotoLib.getApi()
		                                                     .remoto()
		                                                     .deviceEvents(Preferences.getDeviceNumber(getContext()), ((AggregateEventItem) item).getParentRefId(),
		                                                                   ((AggregateEventItem) item).getActionType()
		                                                                                              .getName()), (routePath, eventsPayload) -> {
			                                        Container container = new Container();
			                                        container.wayPoints = routePath.getPath();
			                                        container.events = eventsPayload.getItems();
			
			                                        return container;
		                                        })
		                                  .firstOrError()
		                                  .subscribeOn(Schedulers.io())
		                                  .observeOn(AndroidSchedulers.mainThread())
		                                  .subscribeWith(new TelematicsSingleDisposableObserver<Container>(getBaseActivity()) {
			                                  @Override public void onSuccess(final Container container) {
				                                  // buildRoute reveals the screen itself, including
				                                  // when the route is empty.
				                                  buildRoute(container.wayPoints);
				                                  eventItems = container.events;
				                                  mAdapter.setItems(eventItems);
				                                  mAdapter.notifyDataSetChanged();
			                                  }
		                                  }));

	}

	/**
	 * Holder for the zipped route and event results.
	 */
	class Container {
		List<WayPoint> wayPoints;
		List<DeviceFeedItem> events;
	}

	private void buildRoute(List<WayPoint> wayPoints) {
		// An empty route leaves the map untouched and only shows the screen.
		if (wayPoints == null || wayPoints.size() == 0) {
			showScreen();
			return;
		}

		map.clearMarkers();
		map.removeAllPolylines();

		// Sorting by the WayPoint ordering makes index 0 the start marker and the last index the
		// finish marker.
		Collections.sort(wayPoints);

		LatLng firstPoint = new LatLng(wayPoints.get(0)
		                                        .getLatitude(), wayPoints.get(0).getLongitude());
		LatLng lastPoint = new LatLng(wayPoints.get(wayPoints.size() - 1)
		                                       .getLatitude(), wayPoints.get(wayPoints.size() - 1)
		                                                                .getLongitude());

		MapMarker startMarker = new MapMarker.Builder().position(firstPoint)
		                                               .iconId(START_ICON)
		                                               .build();
		map.addMarker(startMarker);

		// The way points are copied as LatLng values; the same list feeds both the polyline and
		// the bounds.
		List<LatLng> positions = new ArrayList<>(wayPoints);
		MapPolyline mapPolyline = new MapPolyline.Builder<>().add(positions)
		                                                     .strokeColor(ContextCompat.getColor(getContext(), POLYLINE_COLOR))
		                                                     .strokeWidth(POLYLINE_WIDTH)
		                                                     .build();
		map.addPolyline(mapPolyline);

		MapMarker finishMarker = new MapMarker.Builder().position(lastPoint)
		                                                .iconId(FINISH_ICON)
		                                                .build();
		map.addMarker(finishMarker);
		// Fits the camera around every route point with the padding converted to pixels.
		map.setBounds(positions, UiUtils.dip2px(BOUNDS_PADDING));
		showScreen();
	}

	/**
	 * Content is revealed only when hosted by TimelineActionActivity; any other host is left as
	 * is.
	 */
	private void showScreen() {
		if (getActivity() instanceof TimelineActionActivity) {
			((TimelineActionActivity) getActivity()).setContentVisible();
		}
	}

	/**
	 * Route and towing parents share the path-plus-events load. Parking parents take the
	 * events-only load plus a pin. Any other type closes the activity.
	 */
	@Override public void onMapInitialized() {
		if (((AggregateEventItem) item).getParentType() == DeviceFeedItem.Type.ROUTE) {
			getWayPoints();
		} else if (((AggregateEventItem) item).getParentType() == DeviceFeedItem.Type.PARKING) {
			getEvents();
			// The parking pin sits at the last event's coordinate and is kept in a field so a
			// later click can remove it.
			Coordinate coordinate = ((AggregateEventItem) item).getLastEvent().getCoordinate();
			parkingMarker = new MapMarker.Builder<>().position(new LatLng(coordinate.getLat(), coordinate.getLng()))
			                                         .iconId(PARKING_ICON)
			                                         .build();
			map.addMarker(parkingMarker);
		} else if (((AggregateEventItem) item).getParentType() == DeviceFeedItem.Type.TOWING) {
			getWayPoints();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * At most one event pin exists; each click replaces it.
	 */
	private MapMarker eventMapMarker;
	private MapMarker parkingMarker;

	/**
	 * Example: clicking event A and then event B removes A's pin, unchecks every event, checks B
	 * and pins B. The parking pin goes on the first click, and the field is nulled so it is not
	 * removed again. Every list item is cast to EventItem.
	 */
	@Override public void onEventItemClicked(@NonNull final DeviceFeedItem deviceFeedItem) {
		if (eventMapMarker != null) {
			map.removeMarker(eventMapMarker);
		}

		if (parkingMarker != null) {
			map.removeMarker(parkingMarker);
			parkingMarker = null;
		}

		for (DeviceFeedItem eventItem : eventItems) {
			((EventItem) eventItem).setChecked(false);
		}

		EventItem checkedEventItem = (EventItem) deviceFeedItem;
		checkedEventItem.setChecked(true);
		mAdapter.notifyDataSetChanged();

		Coordinate coordinate = checkedEventItem.getCoordinate();
		// The pin is centered on the coordinate and drawn from a vector drawable converted to a
		// bitmap.
		eventMapMarker = new MapMarker.Builder<>().position(new LatLng(coordinate.getLat(), coordinate.getLng()))
		                                          .bitmap(BitmapUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_event_pin))
		                                          .anchor(0.5f, 0.5f)
		                                          .build();
		map.addMarker(eventMapMarker);
	}
}
