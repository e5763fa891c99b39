/*
 * Shows a device's feed items (routes, parkings and events) for the device number stored in
 * Preferences. Items are fetched through the Remoto API on an IO thread and delivered on the main
 * thread. Each item kind is drawn by its own renderer registered on RecyclerViewAdapter, and this
 * fragment is their TimelineListener: tapping a parking, route or event opens
 * TimelineActionActivity with the item as the "payload" extra. Loading starts in onResume whenever
 * the adapter is empty. The progress bar, list and retry layout are toggled so only one is
 * visible, and the retry button reloads.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralvadex.dm.lib.DayFeedActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.TimelineActionActivity;
import com.ralvadex.dm.lib.adapters.RecyclerViewAdapter;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.ui.timeline.Event.EventViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.Parking.ParkingViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.Route.RouteViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import remoto.library.RemotoLib;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.ParkingItem;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.TowingItem;

public class DayFeedFragment extends BaseFragment implements TimelineListener {

    /**
     * Argument key; despite its name, it carries the itemCount index, not a date.
     */
    private static final String KEY_DATE = "date";

    /**
     * Activity captured in onCreate; getDate uses it to check whether the host is a
     * DayFeedActivity.
     */
    private Context context;
    private RecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Index read from the arguments. It is -1 when the argument is missing, and isRootDate treats
     * 0 as the root day.
     */
    int itemCount;
    private ProgressBar progressBar;
    private LinearLayout retryLayout;

    /**
     * The index travels in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static BaseFragment newInstance(int itemCount) {

        Bundle args = new Bundle();
        args.putInt(KEY_DATE, itemCount);
        DayFeedFragment fragment = new DayFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        itemCount = getArguments().getInt(KEY_DATE, -1);
        progressBar = view.findViewById(R.id.progressBar);
        retryLayout = view.findViewById(R.id.retryLayout);
        Button buttonRepeat = view.findViewById(R.id.repeatButton);
        // Retry hides everything except the progress bar before reloading; updateUI then shows
        // either the list or the retry layout again.
        buttonRepeat.setOnClickListener(v -> {
            retryLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadData(getDate());
        });

        mAdapter = new RecyclerViewAdapter();
        mAdapter.setLoadingMore(false);

        // Each renderer is registered under its DeviceFeedItem.Type ordinal; no renderer is
        // registered for towing items.
        mAdapter.registerRenderer(
                new RouteViewRenderer(DeviceFeedItem.Type.ROUTE.ordinal(), getBaseActivity(), this)
        );

        mAdapter.registerRenderer(
                new ParkingViewRenderer(DeviceFeedItem.Type.PARKING.ordinal(), getBaseActivity(), this)
        );

        mAdapter.registerRenderer(
                new EventViewRenderer(DeviceFeedItem.Type.EVENT.ordinal(), getBaseActivity(), this)
        );

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // its parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
    }

    private void loadData(Date date) {

        // Subscribed on the IO scheduler and observed on the main thread, so the callbacks can
        // update views directly; the subscription is handed to registerLongLiveSubscription.
        registerLongLiveSubscription(
            RemotoLib.getApi().remoto()
                .deviceFeed(Preferences.getDeviceNumber(getContext()), null, null, -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<DeviceFeed>(getBaseActivity()) {

                    @Override
                    public void onError(Throwable e) {
                        feedUpdateError(e);
                    }

                    @Override
                    public void onNext(DeviceFeed deviceFeed) {
                        updateUI(deviceFeed.getItems());
                    }
                })
        );
    }

    private boolean isRootDate() {
        return itemCount == 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is shown yet, so returning to a screen that already has items
        // does not fetch again.
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            retryLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadData(getDate());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks DayFeedActivity for the load time of this fragment's index, which is passed to Date as
     * milliseconds; any other host gets the current time.
     */
    private Date getDate() {
        if (context != null && context instanceof DayFeedActivity)
            return new Date(((DayFeedActivity) getActivity()).getLoadTime(itemCount));
        return new Date();
    }

    private void updateUI(List<DeviceFeedItem> items) {

        // Null and empty lists are handled the same way: the retry layout takes the list's place.
        if (items != null && items.size() != 0) {
            progressBar.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        } else {
            progressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Errors go through the empty-result path and show the retry layout; the throwable itself is
     * not inspected.
     */
    private void feedUpdateError(Throwable e) {
        updateUI(null);
    }

    @Override
    public void onLoadMoreClicked() {

    }

    /**
     * Clicking on items
     */

    @Override
    public void onParkingItemClicked(@NonNull ParkingItem item) {
        // Each click handler passes the tapped item as a serializable "payload" extra to
        // TimelineActionActivity.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("payload", item);

        Intent intent = new Intent(getActivity(), TimelineActionActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onRouteItemClicked(@NonNull RouteItem item) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("payload", item);

        Intent intent = new Intent(getActivity(), TimelineActionActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onEventItemClicked(@NonNull DeviceFeedItem item) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("payload", item);

        Intent intent = new Intent(getActivity(), TimelineActionActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onTowingItemClicked(@NonNull TowingItem item) {

    }
}
