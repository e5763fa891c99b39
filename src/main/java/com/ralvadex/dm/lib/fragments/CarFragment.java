/*
 * Shows the car's timeline as a paged list, fetched from the remote feed API and filtered by the
 * route purpose saved in preferences. The first page is loaded on resume when nothing has been
 * loaded yet, and again on pull-to-refresh. It replaces the adapter's content with a header
 * followed by the feed items. Each older page is requested from the last row's reference id and
 * appended to both the items field and the adapter, and route-purpose changes remove rows from
 * both. A filter dialog saves a new purpose and refreshes. A one-time onboarding scroll listener
 * freezes scrolling to point at a route row's purpose icon.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralvadex.dm.lib.MapActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StatisticsActivity;
import com.ralvadex.dm.lib.TimelineActionActivity;
import com.ralvadex.dm.lib.adapters.RecyclerViewAdapter;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.ui.timeline.AggregateEvent.AggregateEventViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.BeginningOfTime.BeginningOfTimeViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.Header.Header;
import com.ralvadex.dm.lib.ui.timeline.Header.HeaderRenderer;
import com.ralvadex.dm.lib.ui.timeline.More.LoadMoreCardViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.Parking.ParkingViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.Route.RouteViewHolder;
import com.ralvadex.dm.lib.ui.timeline.Route.RouteViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.RoutePurposeListener;
import com.ralvadex.dm.lib.ui.timeline.TelematicsListener;
import com.ralvadex.dm.lib.ui.timeline.Towing.TowingViewRenderer;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import remoto.library.RemotoLib;
import remoto.library.api.model.AggregateEventItem;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.ModelAbstract;
import remoto.library.api.model.ParkingItem;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.TowingItem;
import remoto.library.utils.Log;

public class CarFragment extends BaseFragment implements TelematicsListener,
		RoutePurposeListener, RecyclerViewAdapter.EventListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Used as the limit for both the first page and every load-more request.
	 */
	private static final int PAGE_SIZE = 20; public static final String TAG = "CarFragment";

	/**
	 * Stays null until the first page arrives, which onResume uses to decide whether to fetch.
	 * Later pages are appended to it, while the adapter keeps its own list that starts with a
	 * Header.
	 */
	private RecyclerViewAdapter mAdapter; private List<DeviceFeedItem> items;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private FloatingActionButton mFilterFAB;
	/**
	 * Only created when onboarding is still pending for the current role; once it fires, it
	 * removes every scroll listener on the list.
	 */
	private RecyclerView.OnScrollListener scrollToShowOnboardingListener;
	private boolean isCarOwner;

	@Override public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);}

	@Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_timeline, container, false);
	}

	@Override public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
		mAdapter = new RecyclerViewAdapter();
		mAdapter.registerRenderer(new BeginningOfTimeViewRenderer(DeviceFeedItem.Type.BEGINNING_OF_TIME.ordinal(), getContext(), this));
		mAdapter.registerRenderer(new RouteViewRenderer(DeviceFeedItem.Type.ROUTE.ordinal(), getContext(), this, this));
		mAdapter.registerRenderer(new ParkingViewRenderer(DeviceFeedItem.Type.PARKING.ordinal(), getContext(), this));
		mAdapter.registerRenderer(new AggregateEventViewRenderer(DeviceFeedItem.Type.EVENT.ordinal(), getContext(), this));
		mAdapter.registerRenderer(new TowingViewRenderer(DeviceFeedItem.Type.TOWING.ordinal(), getContext(), this));
		mAdapter.registerRenderer(new LoadMoreCardViewRenderer(DeviceFeedItem.Type.NEXT.ordinal(), getContext(), this));
		mAdapter.registerRenderer(new HeaderRenderer(DeviceFeedItem.Type.UNDEFINED.ordinal(), getContext(), this));

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
		recyclerView.setNestedScrollingEnabled(true);
		// The custom manager lets the onboarding listener switch vertical scrolling off and back
		// on.
		recyclerView.setLayoutManager(new DisableScrollingLayoutManager(getContext()));
		mAdapter.setEventListener(this);
		recyclerView.setAdapter(mAdapter);

		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); mAdapter.onAttachedToRecyclerView(recyclerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mFilterFAB = (FloatingActionButton) view.findViewById(R.id.fab_filter);
		mFilterFAB.setOnClickListener(clickedView -> showFilterDialog());


		this.isCarOwner = Preferences.isTelematicsCarOwner(getContext());
		// Owner and guest onboarding are tracked by separate flags, so the listener is attached
		// only when the flag for the user's current role is still set.
		if ((isCarOwner && Preferences.isNeedShowOnboardingForOwner(getContext())) ||
				(!isCarOwner && Preferences.isNeedShowOnboardingForGuest(getContext()))) {
			scrollToShowOnboardingListener = getScrollToShowOnboardingListener(isCarOwner);
			recyclerView.addOnScrollListener(scrollToShowOnboardingListener);
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Fetches only when no feed is held yet, so coming back to the fragment keeps the loaded
		// pages; new data comes from swipe-to-refresh or the filter dialog.
		if (items == null) getFeed();
	}

	/**
	 * Also called by the filter dialog, so the spinner is switched on explicitly rather than
	 * relying on a swipe.
	 */
	@Override public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		getFeed();
	}

	/**
	 * Picks the paging cursor from the last adapter row: an event uses its parent's reference id,
	 * and any other row uses its own. For example, if the list ends with an event under route R,
	 * the next page is requested from R's id.
	 */
	@Override public void loadMoreItems() {
		DeviceFeedItem lastItem = (DeviceFeedItem) mAdapter.getLastItem();
		if (lastItem != null) {
			if (lastItem.getType() == DeviceFeedItem.Type.EVENT)
				loadMore(((AggregateEventItem) lastItem).getParentRefId());
			else
				loadMore(lastItem.getRefId());
		}
	}

	/**
	 * Handles three cases. With the filter set to ANY, only the changed row is rebound. If the
	 * route still matches the filter, nothing happens. Otherwise the route and those of its events
	 * shown in the adapter are removed.
	 */
	@Override public void routePurposeTypeChanged(@NonNull RouteItem routeItem) {
		int routePurposeType = Preferences.getRoutePuproseType(getContext());
		if (routePurposeType == RouteItem.Purpose.ANY.ordinal()) {
			// only refresh this route item to change the purpose icon
			int itemIndex = mAdapter.getItems().indexOf(routeItem);
			mAdapter.notifyItemChanged(itemIndex);
		} else if (routeItem.getPurpose().ordinal() != routePurposeType) {
			// purpose changed and it's not in the filter, also remove all events belonging to that route
			List<? extends ModelAbstract> adapterItems = mAdapter.getItems();
			int routeItemIndex = adapterItems.indexOf(routeItem);
			// Starts at one for the route itself and grows by one for each event actually removed
			// from the adapter. The single range notification describes a contiguous block at the
			// route's position, so it matches only when the route's events sit directly after it.
			int removeItemsCount = 1;

			if (routeItem.getEvents() != null && routeItem.getEvents().size() != 0) {
				for (AggregateEventItem event : routeItem.getEvents())
					if (adapterItems.remove(event)) {
						items.remove(event);
						removeItemsCount++;
					}
				adapterItems.remove(routeItem);
				mAdapter.notifyItemRangeRemoved(routeItemIndex, removeItemsCount);
			} else {
				adapterItems.remove(routeItem);
				items.remove(routeItem);
				mAdapter.notifyItemRemoved(routeItemIndex);
			}


			// Reactivate filter fab
			FloatingActionButton filterFab = mFilterFAB;
			// The filter button's show is posted to the next animation frame.
			filterFab.postOnAnimation(filterFab::show);
		}

	}

	public void onParkingItemClicked(@NonNull ParkingItem parkingItem) {
		openAction(parkingItem);
	}

	public void onRouteItemClicked(@NonNull RouteItem routeItem) {
		openAction(routeItem);
	}

	public void onEventItemClicked(@NonNull DeviceFeedItem eventItem) {
		openAction(eventItem);
	}

	@Override public void onTowingItemClicked(@NonNull TowingItem towingItem) {
		openAction(towingItem);
	}

	/**
	 * The item travels under the "payload" key through putSerializable, so every DeviceFeedItem
	 * passed here must be Serializable.
	 */
	private void openAction(DeviceFeedItem item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("payload", item);
		Intent intent = new Intent(getActivity(), TimelineActionActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Uses the same cursor rule as loadMoreItems: a parent reference id for events, otherwise the
	 * row's own reference id.
	 */
	@Override public void onLoadMoreClicked() {
		DeviceFeedItem lastItem = (DeviceFeedItem) mAdapter.getLastItem();
		if (lastItem != null) {
			if (lastItem.getType() == DeviceFeedItem.Type.EVENT)
				loadMore(((AggregateEventItem) lastItem).getParentRefId());
			else
				loadMore(lastItem.getRefId());
		}
	}

	@Override public void onDrivingEfficiencyClicked() {
		Intent intent = new Intent(getActivity(), StatisticsActivity.class);
		startActivity(intent);
	}

	@Override public void onCarLocationClicked() {
		openLocation();
	}

	/**
	 * Requests the first page with a null cursor, PAGE_SIZE items and the saved purpose filter.
	 * The request runs on the io scheduler and the result is delivered on the main thread.
	 */
	public void getFeed() {
		registerLongLiveSubscription(RemotoLib.getApi().remoto().deviceAggregateFeed(
				Preferences.getDeviceNumber(getContext()), null, null, PAGE_SIZE,
				Preferences.getRoutePuproseType(getContext()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new TelematicsObserver<DeviceFeed>(getBaseActivity()) {
					@Override public void onNext(DeviceFeed deviceFeed) {
						// Replaces the list wholesale, so a refresh drops any pages appended
						// earlier.
						items = deviceFeed.getItems();
						initFeed();
					}

					// On failure the refresh spinner stops and the last row is rebound.
					@Override public void onFailure(Throwable e) {feedUpdateError();}
				}));
	}

	/**
	 * dateString is the cursor taken from the last row. The result is held back one second before
	 * it is delivered on the main thread.
	 */
	public void loadMore(String dateString) {
		registerLongLiveSubscription(RemotoLib.getApi().remoto().deviceAggregateFeed(
				Preferences.getDeviceNumber(getContext()), dateString, null, PAGE_SIZE,
				Preferences.getRoutePuproseType(getContext()))
				.delay(1L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new TelematicsObserver<DeviceFeed>(getBaseActivity()) {
					@Override public void onNext(DeviceFeed deviceFeed) {addFeedItems(deviceFeed.getItems());}

					@Override public void onFailure(Throwable e) {feedUpdateError();}
				}));
	}

	private void addFeedItems(List<DeviceFeedItem> items) {
		// Appending to the items field as well as the adapter keeps both lists in step for
		// routePurposeTypeChanged, which removes rows from both.
		this.items.addAll(items); scrollFeed(items);
	}

	public void initFeed() {
		// Resets the adapter to a single Header row, then adds the fetched items after it, so feed
		// rows start at position one.
		mSwipeRefreshLayout.setRefreshing(false); mAdapter.setItems(Collections.singletonList(new Header()));
		mAdapter.addItems(items); mAdapter.notifyDataSetChanged();


		// Rebinds the header row after the full reset.
		mAdapter.notifyItemChanged(0);
		setContentVisibleWithDelay();
	}

	private void setContentVisibleWithDelay() {
		// new Handler() binds to the calling thread's looper, which is the main thread when called
		// from the feed observer; the content is revealed after 100 ms.
		new Handler().postDelayed(this::setContentVisible, 100);
	}

	public void scrollFeed(List<DeviceFeedItem> items) {
		mAdapter.initLoadingMore(false);
		mAdapter.addItems(items);
	}

	private void feedUpdateError() {
		if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
			mSwipeRefreshLayout.setRefreshing(false);
		// Rebinds the last adapter row, passing false as the change payload.
		mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1, false);
	}

	public void openLocation() {
		Log.logStr(TAG, "openLocation");
		startActivity(new Intent(getActivity(), MapActivity.class));
	}

	private void showFilterDialog() {
		// States and colors are paired by index: unchecked rows use the secondary button color and
		// checked rows use the accent. The SDK check uses the theme-aware getColor on Android M
		// and later.
		int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
		int[] colors = new int[]{
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
						getResources().getColor(R.color.secondary_button_color, null) :
						getResources().getColor(R.color.secondary_button_color)
				, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
						getResources().getColor(R.color.accent, null) :
						getResources().getColor(R.color.accent)};


		// The saved value preselects the dialog row, and the chosen row index is saved back as the
		// purpose type. That type is compared with RouteItem.Purpose ordinals, so the three
		// options must follow that enum's order.
		int currentRouteOption = Preferences.getRoutePuproseType(getContext());
		ColorStateList colorStateList = new ColorStateList(states, colors);
		MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
				.theme(Theme.LIGHT)
				.title(R.string.events_filter)
				.titleGravity(GravityEnum.CENTER)
				.items(getString(R.string.all_events),
						getString(R.string.only_private_routes),
						getString(R.string.only_business_routes))
				.choiceWidgetColor(colorStateList)
				.itemsCallbackSingleChoice(currentRouteOption, (dialog, itemView, which, text) -> {
					// Returning true keeps the selection. Picking the current option again skips
					// the preference write and the refetch.
					if (currentRouteOption == which)// user clicked on currently selected option
						return true;
					Preferences.setRoutePuproseType(getContext(), which);
					// Refetches the first page under the new filter.
					onRefresh();
					return true;
				})
				.build();
		materialDialog.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		materialDialog.show();
	}

	private RecyclerView.OnScrollListener getScrollToShowOnboardingListener(boolean isOwner) {
		return new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (getActivity() == null) return;

				DisableScrollingLayoutManager layoutManager = (DisableScrollingLayoutManager) recyclerView.getLayoutManager();
				// Onboarding starts only when the first fully visible row is a route row, because
				// the tap target points at its purpose image.
				RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(layoutManager.findFirstCompletelyVisibleItemPosition());

				if (holder instanceof RouteViewHolder) {
					// Freezes scrolling and clears every scroll listener on this list, so the tap
					// target is shown only once while this view lives.
					layoutManager.setVerticalScrollEnabled(false);
					recyclerView.stopScroll();
					recyclerView.clearOnScrollListeners();
					TapTargetView.showFor(getActivity(),
							TapTarget.forView(((RouteViewHolder) holder).getPurposeImage(),
									isOwner ? getString(R.string.onboarding_owner_title) : getString(R.string.onboarding_guest_title),
									isOwner ? getString(R.string.onboarding_owner_subtitle) : getString(R.string.onboarding_guest_subtitle))
									.icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_work_black_24dp))
									.outerCircleColor(R.color.accent)
									.outerCircleAlpha(0.8f)
									.descriptionTextAlpha(1f)
									.cancelable(false)
									.drawShadow(true),
							new TapTargetView.Listener() {
								// The target is not cancelable, so a click on it is the only exit.
								// Only then is the flag for the role cleared and scrolling
								// restored; without the click, onboarding returns the next time
								// the view is created.
								@Override public void onTargetClick(TapTargetView view) {
									super.onTargetClick(view);
									if (isOwner)
										Preferences.setShowOnboardingForOwnerNeeded(getActivity(), false);
									else
										Preferences.setShowOnboardingForGuestNeeded(getActivity(), false);

									layoutManager.setVerticalScrollEnabled(true);
								}
							});
				}
			}
		};
	}

	// Linear layout manager whose vertical scrolling can be switched off
	private static class DisableScrollingLayoutManager extends LinearLayoutManager {
		private boolean isVerticalScrollEnabled = true;

		DisableScrollingLayoutManager(Context context) {
			super(context);
		}

		@Override
		public boolean canScrollVertically() {
			// Vertical scrolling needs both the local flag and the superclass's own orientation
			// check.
			return isVerticalScrollEnabled && super.canScrollVertically();
		}

		public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
			isVerticalScrollEnabled = verticalScrollEnabled;
		}

		@Override
		public boolean canScrollHorizontally() {
			return false;
		}
	}
}
