/*
 * Binds parking events of the device feed into timeline rows. Each bind casts the feed item to a
 * parking item, starts a background reverse-geocode of its coordinate, points the row's click at
 * the timeline listener, and fills in the event time and the parking duration. The geocoded
 * address arrives later on the main thread. It is written only while the row's address view is
 * still tagged with the same coordinate object, so a recycled row never shows the address of an
 * item it no longer holds.
 */
package com.ralvadex.dm.lib.ui.timeline.Parking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Locale;

import remoto.library.RemotoLib;
import remoto.library.api.model.Coordinate;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.ParkingItem;
import remoto.library.api.model.TimeSpan;
import remoto.library.utils.Log;

public class ParkingViewRenderer extends ViewRenderer<DeviceFeedItem, ParkingViewHolder> {

    @NonNull
    private final TimelineListener mListener;

    public ParkingViewRenderer(int type, @NonNull Context context, @NonNull TimelineListener listener) {
        super(type, context);
        this.mListener = listener;
    }

    /**
     * The position is not used here; binding depends only on the item.
     */
    @Override public void bindView(@NonNull DeviceFeedItem item, @NonNull ParkingViewHolder holder, int position) {
        bindView(item, holder);
    }

    @SuppressLint("InflateParams")
    @Override public void bindView(@NonNull DeviceFeedItem element, @NonNull ParkingViewHolder holder) {
        // The cast throws ClassCastException for any item that is not a ParkingItem, so this
        // renderer must only be given parking items.
        final ParkingItem parkingItem = (ParkingItem) element;
        // Starts an asynchronous lookup whose result fills holder.address later.
        getAddress(parkingItem.getCoordinate(), holder);
        holder.content.setOnClickListener(view -> mListener.onParkingItemClicked(parkingItem));
        holder.time.setText(UIUtils.formatEventDate(parkingItem.getTimestamp(), getContext()));
        holder.duration.setText(formatDuration(parkingItem.getDuration()));
    }

    /**
     * Formats the date as a 12-hour clock with an AM/PM marker, so 21:05 comes out as 09:05 PM.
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
     * Shows days and hours for spans of a day or more, otherwise hours and minutes; minutes are
     * dropped once a day is reached. For example, 1 day 3 h 40 min becomes "1 <d> 3 <h>", and 2 h
     * 15 min becomes "2 <h> 15 <min>". Locale.US keeps the digits in ASCII.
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

    @SuppressLint("CheckResult")
    private void getAddress(Coordinate coordinate, ParkingViewHolder holder) {
        // The row keeps the point it asks for, so a reply for a point that it no longer shows is
        // dropped; until the reply the row shows no address.
        holder.address.setTag(coordinate);
        holder.address.setText(null);
        RemotoLib
                .getApi()
                .geocode()
                .address(coordinate.getLat(), coordinate.getLng())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                    // Reference comparison, so only the exact coordinate object tagged in this
                    // bind matches; an equal coordinate from a later bind does not.
                    if (holder.address.getTag() == coordinate) {
                        holder.address.setText(address);
                    }
                }, throwable -> Log.logStr(throwable.getLocalizedMessage()));
    }

    /**
     * Passing the parent with attachToRoot false lets the inflater apply the parent's layout
     * params without adding the view; the list attaches it itself.
     */
    @NonNull @Override public ParkingViewHolder createViewHolder(@Nullable ViewGroup parent) {
        return new ParkingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_parking, parent, false));
    }

}
