/*
 * Binds an AggregateEventItem feed entry to its row. The title and icon come from EventRes by
 * action type, the count goes through a localized format string, and the time and date come from
 * the item's last event. createViewHolder inflates the row layout, and the three-argument bindView
 * delegates to the two-argument one. Tapping the row's content area hands the whole item to the
 * TimelineListener given at construction.
 */
package com.ralvadex.dm.lib.ui.timeline.AggregateEvent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.ui.timeline.EventRes;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;

import java.util.Date;
import java.util.Locale;

import remoto.library.api.model.AggregateEventItem;
import remoto.library.api.model.DeviceFeedItem;

public class AggregateEventViewRenderer extends ViewRenderer<DeviceFeedItem, AggregateEventViewHolder> {

    public AggregateEventViewRenderer(int groupId, @NonNull Context context, @NonNull TimelineListener listener) {
        super(groupId, context);
        mListener = listener;
    }

    @NonNull
    private final TimelineListener mListener;

    @Override
    public void bindView(@NonNull DeviceFeedItem deviceFeedItem, @NonNull AggregateEventViewHolder viewHolder, int position) {
        bindView(deviceFeedItem, viewHolder);
    }

    @SuppressLint("InflateParams")
    @Override
    public void bindView(@NonNull DeviceFeedItem model, @NonNull AggregateEventViewHolder viewHolder) {
        // The cast assumes this renderer is registered only for AggregateEventItem models; any
        // other DeviceFeedItem throws ClassCastException here.
        AggregateEventItem aggregateEventItem = ((AggregateEventItem) model);
        // The click listener is replaced on every bind, so a recycled holder reports the item it
        // shows now rather than one it showed earlier.
        viewHolder.content.setOnClickListener(view -> mListener.onEventItemClicked(aggregateEventItem));
        viewHolder.commandType.setText(EventRes.getTitle(getContext(), aggregateEventItem.getActionType()));
        // The count is substituted into the timeline_event_count format string using the device's
        // default locale.
        viewHolder.count.setText(String.format(Locale.getDefault(), getContext().getString(R.string.timeline_event_count), aggregateEventItem.getCount()));
        viewHolder.time.setText(getTime(aggregateEventItem.getLastEvent().getTimestamp()));
        // Events from today show only the time. For older events the date view is made visible
        // again, which is needed because a recycled holder may have hidden it for an earlier item.
        if (isToday(aggregateEventItem.getLastEvent().getTimestamp()))
            viewHolder.date.setVisibility(View.GONE);
        else {
            viewHolder.date.setVisibility(View.VISIBLE);
            viewHolder.date.setText(getDate(aggregateEventItem.getLastEvent().getTimestamp()));
        }
        viewHolder.actionImage.setImageResource(EventRes.getIcon(aggregateEventItem.getActionType()));
    }

    @NonNull
    @Override
    public AggregateEventViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // attachToRoot is false so that RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        return new AggregateEventViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_aggregate_event, parent, false));
    }

    private boolean isToday(Date date) {
        // DateUtils.isToday compares the millisecond timestamp against the current day in the
        // device's time zone.
        return DateUtils.isToday(date.getTime());
    }

    private String getTime(Date date) {
        return new DateHelper.Builder().date(date).getFormatDate("hh:mm a");
    }

    private String getDate(Date date) {
        return new DateHelper.Builder().date(date).getFormatDate("dd MMMM");
    }
}
