/*
 * Binds route events of the device feed into timeline rows. Each row shows the geocoded start
 * address, time, duration, average speed, score and a server-rendered route thumbnail, plus a
 * private/business purpose icon. When the user owns the car, tapping the icon flips the purpose on
 * the server. Only after the server completes is the item changed and the optional purpose
 * listener told. Whether the user is the car owner is read from preferences once, when the
 * renderer is built.
 */
package com.ralvadex.dm.lib.ui.timeline.Route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.timeline.RoutePurposeListener;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import remoto.library.RemotoLib;
import remoto.library.api.model.Coordinate;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.Purpose;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.TimeSpan;
import remoto.library.api.server.RemotoApi;
import remoto.library.utils.Log;

public class RouteViewRenderer extends ViewRenderer<DeviceFeedItem, RouteViewHolder> {

    @NonNull
    private final TimelineListener mTimelineListener;
    @Nullable
    private final RoutePurposeListener mRoutePurposeListener;
    /**
     * Fixed at construction, so a later change to the car-owner preference is not seen by this
     * renderer.
     */
    private boolean isCarOwner;
    /**
     * Position of the last row bound through the three-argument bindView; -1 until the first such
     * bind.
     */
    private int mViewHolderPosition = -1;

    public RouteViewRenderer(int type, @NonNull Context context, @NonNull TimelineListener timelineListener, @Nullable RoutePurposeListener routePurposeListener) {
        super(type, context);
        this.mTimelineListener = timelineListener;
        this.isCarOwner = Preferences.isTelematicsCarOwner(context);
        this.mRoutePurposeListener = routePurposeListener;
    }

    /**
     * Without a purpose listener, a purpose change is still sent and stored on the item, but no
     * one is notified.
     */
    public RouteViewRenderer(int type, @NonNull Context context, @NonNull TimelineListener timelineListener) {
        this(type, context, timelineListener, null);
    }

    @NonNull @Override public RouteViewHolder createViewHolder(@Nullable ViewGroup parent) {
        return new RouteViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_route, parent, false));
    }

    @Override public void bindView(@NonNull DeviceFeedItem item, @NonNull RouteViewHolder holder, int position) {
        mViewHolderPosition = position;
        bindView(item, holder);
    }

    @Override public void bindView(@NonNull DeviceFeedItem item, @NonNull RouteViewHolder holder) {
        // The cast throws ClassCastException unless the item is a RouteItem, so only route items
        // may reach this renderer.
        final RouteItem routeItem = (RouteItem) item;
        getRouteAddress(routeItem.getStart(), routeItem.getFinish(), holder);
        holder.content.setOnClickListener(view -> mTimelineListener.onRouteItemClicked(routeItem));
        holder.time.setText(UIUtils.formatEventDate(routeItem.getTimestamp(), getContext()));
        holder.duration.setText(formatDuration(routeItem.getDuration()));
        holder.speed.setText(getSpeed(routeItem.getAverageSpeed()));
        holder.score.setText(String.valueOf(routeItem.getScore()));

        // NO_CACHE makes Picasso neither read from nor store into its memory cache, so each bind
        // loads the thumbnail again rather than reusing a copy in memory.
        Picasso picasso = Picasso.with(getContext());
        picasso
                .load(getRouteImage(routeItem.getRefId()))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.routeImage);

        setRoutePurposeIcon(routeItem, holder.purposeImage);
        // Since isCarOwner never changes for this renderer, a non-owner's row never gets a click
        // listener, and the icon is only disabled.
        if (isCarOwner)
            holder.purposeImage.setOnClickListener(view -> updateRoutePurpose(routeItem));
        else
            holder.purposeImage.setEnabled(false);
    }

    /**
     * Days and hours for a day or more, else hours and minutes. For example, 0 days 4 h 5 min
     * gives "4 <h> 5 <min>", and 2 days 1 h gives "2 <d> 1 <h>".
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
     * Picks the speed unit label from the metric setting. The value from formatDistanceFromKm is
     * printed with %d, so it appears as a whole number.
     */
    private String getSpeed(int speed) {
        final String km_or_mi = Utils.isMetricSystem()
                ? getContext().getString(R.string.car_km_h)
                : getContext().getString(R.string.car_mph);
        return String.format(
                Locale.getDefault(),
                "%d " + km_or_mi,
                Utils.formatDistanceFromKm(speed));
    }

    /**
     * Builds the thumbnail URL from the API endpoint, the stored device number, the item's
     * reference id and a size taken from the width and height resource arrays. Index 0 of the
     * chosen size is the width and index 1 the height. A 320 by 180 size, for example, ends the
     * URL in "/image/320x180".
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

    /**
     * Fire-and-forget lookup; the disposable is dropped and the result goes to the row that asked,
     * while it still shows that point.
     */
    @SuppressLint("CheckResult")
    private void getRouteAddress(Coordinate source, Coordinate destination, RouteViewHolder holder) {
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
                    if (holder.address.getTag() == source) {
                        holder.address.setText(address);
                    }
                }, throwable ->
                        Log.logStr(throwable.getLocalizedMessage()));
    }

    /**
     * Flips the purpose: PRIVATE becomes BUSINESS, and any other value becomes PRIVATE. The enum
     * ordinal is what the server receives, so the order of the Purpose constants must match the
     * server's codes. The context must be a BaseActivity, or the cast throws ClassCastException.
     */
    private void updateRoutePurpose(RouteItem routeItem) {
        RouteItem.Purpose pt = routeItem.getPurpose() == RouteItem.Purpose.PRIVATE ? RouteItem.Purpose.BUSINESS : RouteItem.Purpose.PRIVATE;
        RemotoLib
                .getApi()
                .remoto()
                .updateRoutePurpose(Preferences.getDeviceNumber(getContext()), routeItem.getRefId(), new Purpose(pt.ordinal()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressCompletableObserver((BaseActivity) getContext()) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The item changes only after the server has accepted the update. The
                        // row's icon is redrawn only by setRoutePurposeIcon during a bind, not
                        // here.
                        routeItem.setPurpose(pt);
                        if (RouteViewRenderer.this.mRoutePurposeListener != null)
                            RouteViewRenderer.this.mRoutePurposeListener.routePurposeTypeChanged(routeItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * A private route gets the outline icon in the secondary text colour, and a business route
     * gets the filled icon in the accent colour. Any other purpose leaves the image and tint from
     * the row's previous bind in place.
     */
    private void setRoutePurposeIcon(RouteItem item, ImageView imageView) {
        if (item.getPurpose() == RouteItem.Purpose.PRIVATE) {
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_secondary));
            imageView.setImageResource(R.drawable.ic_work_black_24dp_empty);
        } else if (item.getPurpose() == RouteItem.Purpose.BUSINESS) {
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent));
            imageView.setImageResource(R.drawable.ic_work_black_24dp);
        }
    }

}
