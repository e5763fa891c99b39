/*
 * Binds towing events of the device feed into rows that reuse the route layout. Each bind hides
 * the bottom section, sets a fixed towing title and icon, and shows the time, duration and a
 * server-rendered map thumbnail. The start point is reverse-geocoded in the background, and its
 * address is written only while the row is still tagged with that same coordinate object. Unlike
 * route rows, the thumbnail load keeps Picasso's default caching.
 */
package com.ralvadex.dm.lib.ui.timeline.Towing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Locale;

import remoto.library.RemotoLib;
import remoto.library.api.model.Coordinate;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.TimeSpan;
import remoto.library.api.model.TowingItem;
import remoto.library.api.server.RemotoApi;
import remoto.library.utils.Log;

public class TowingViewRenderer extends ViewRenderer<DeviceFeedItem, TowingViewHolder> {

    @NonNull
    private final TimelineListener mListener;

    public TowingViewRenderer(int type, @NonNull Context context, @NonNull TimelineListener listener) {
        super(type, context);
        this.mListener = listener;
    }

    @Override public void bindView(@NonNull DeviceFeedItem item, @NonNull TowingViewHolder holder, int position) {
        bindView(item, holder);
    }

    @Override public void bindView(@NonNull DeviceFeedItem element, @NonNull TowingViewHolder holder) {
        // The cast throws ClassCastException unless the item is a TowingItem, so only towing items
        // may reach this renderer.
        final TowingItem towingItem = (TowingItem) element;
        getRouteAddress(towingItem.getStart(), towingItem.getFinish(), holder);
        holder.content.setOnClickListener(view -> mListener.onTowingItemClicked(towingItem));
        // GONE removes the bottom section's space entirely, so the row collapses to its upper
        // part.
        holder.bottomView.setVisibility(View.GONE);
        holder.title.setText(getContext().getString(R.string.timeline_towing));
        holder.time.setText(UIUtils.formatEventDate(towingItem.getTimestamp(), getContext()));
        holder.duration.setText(formatDuration(towingItem.getDuration()));
        holder.icon.setImageResource(R.drawable.evacuation);

        // With the default memory policy, an already loaded thumbnail URL can be served from
        // Picasso's memory cache.
        Picasso picasso = Picasso.with(getContext());
        picasso
                .load(getRouteImage(towingItem.getRefId()))
                .into(holder.routeImage);
    }

    /**
     * Formats the date as a 12-hour clock with an AM/PM marker, so 07:30 stays 07:30 AM.
     */
    private String getTime(Date date) {
        return new DateHelper.Builder()
                .date(date)
                .getFormatDate("hh:mm a");
    }

    /**
     * Formats the date as a two-digit day followed by the full month name.
     */
    private String getDate(Date date) {
        return new DateHelper.Builder()
                .date(date)
                .getFormatDate("dd MMMM");
    }

    /**
     * Days and hours for spans of at least a day, otherwise hours and minutes. For example, 3 days
     * 0 h gives "3 <d> 0 <h>", and 0 h 45 min gives "0 <h> 45 <min>".
     */
    private String formatDuration(TimeSpan ts) {
        if (ts.getDays() >= 1) {
            return String.format(
                    Locale.US,
                    "%d %s %d %s",
                    ts.getDays(),
                    getContext().getString(R.string.duration_d),
                    ts.getHoursPart(),
                    getContext().getString(R.string.duration_h)
            );
        } else {
            return String.format(
                    Locale.US,
                    "%d %s %d %s",
                    ts.getHoursPart(),
                    getContext().getString(R.string.duration_h),
                    ts.getMinutesPart(),
                    getContext().getString(R.string.duration_min)
            );
        }
    }

    /**
     * Builds the thumbnail URL from the endpoint, the stored device number, the reference id and a
     * width-by-height size chosen from the resource arrays. A 480 by 270 size, for example, ends
     * the URL in "/image/480x270".
     */
    private String getRouteImage(String refId) {
        final int[] imgSize = UIUtils.getCorrectImageSize(getContext(),
                getContext().getResources().getIntArray(R.array.feed_route_width),
                getContext().getResources().getIntArray(R.array.feed_route_height)
        );
        final String requestString = RemotoApi.getInstance().getRemotoEndPoint()
                + "telematics/devices/%s/feed/%s/image/%dx%d";

        return String.format(Locale.UK,
                requestString,
                Preferences.getDeviceNumber(getContext()),
                refId,
                imgSize[0],
                imgSize[1]
        );
    }

    @SuppressLint("CheckResult")
    private void getRouteAddress(Coordinate source, Coordinate destination, TowingViewHolder holder) {
        // The row keeps the point it asks for, so a reply for a point that it no longer shows is
        // dropped; until the reply the row shows no address.
        holder.address.setTag(source);
        holder.address.setText(null);
        RemotoLib
                .getApi()
                .geocode()
                .address(source.getLat(), source.getLng())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                    // Only the exact coordinate object tagged in this bind passes this check. A
                    // reply arriving after the row has been rebound is dropped, and a failed
                    // lookup leaves the address empty.
                    if (holder.address.getTag() == source) {
                        holder.address.setText(address);
                    }
                }, throwable ->
                        Log.logStr(throwable.getLocalizedMessage()));
    }

    /**
     * Reuses the route row layout, and the holder's lookups depend on that layout's view ids.
     */
    @NonNull @Override public TowingViewHolder createViewHolder(@Nullable ViewGroup parent) {
        return new TowingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_route, parent, false));
    }

}
