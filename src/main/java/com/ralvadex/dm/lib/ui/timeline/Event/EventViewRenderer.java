/*
 * Binds an EventItem from the device feed to an inflated event row. createViewHolder builds the
 * row, and bindView casts the feed item to EventItem. It then wires the row click to whichever
 * listener interfaces the supplied listener implements, and fills the title, icon and time from
 * the item's action type and timestamp. The checked flag drives both the row's activated state and
 * whether the pin shows.
 */
package com.ralvadex.dm.lib.ui.timeline.Event;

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
import com.ralvadex.dm.lib.ui.timeline.BaseListListener;
import com.ralvadex.dm.lib.ui.timeline.DeviceEventListener;
import com.ralvadex.dm.lib.ui.timeline.EventRes;
import com.ralvadex.dm.lib.ui.timeline.TelematicsListener;

import java.util.Date;

import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.EventItem;

public class EventViewRenderer extends ViewRenderer<DeviceFeedItem, EventViewHolder> {

    @NonNull
    private final BaseListListener mListener;

    /**
     * Constructor for creating a new renderer
     *
     * @param context The context used to inflate views and access resources
     */
    public EventViewRenderer(int type,
                                   @NonNull Context context,
                                   @NonNull BaseListListener mListener) {
        super(type, context);
        this.mListener = mListener;
    }

    @Override
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final EventViewHolder holder, int position) {
        // The position is ignored, so the row depends only on the item itself.
        bindView(item, holder);
    }

    @Override
    @SuppressLint("InflateParams")
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final EventViewHolder holder) {

        // Precondition: only EventItem instances may reach this renderer, or the cast throws
        // ClassCastException.
        EventItem eventItem = (EventItem) item;

        // The two instanceof checks run independently, so a listener that is both kinds is called
        // once for each match, and a listener that is neither gets no callback.
        holder.content.setOnClickListener(view -> {
            if(mListener instanceof TelematicsListener) {
                ((TelematicsListener)mListener).onEventItemClicked(eventItem);
            }
            if(mListener instanceof DeviceEventListener) {
                ((DeviceEventListener)mListener).onEventItemClicked(eventItem);
            }
        });

        // Activation is reset on every bind from isChecked, so a recycled row never keeps the
        // state of its previous item.
        holder.content.setActivated(eventItem.isChecked());

        // GONE also removes the pin's space from the layout, unlike INVISIBLE.
        holder.pin.setVisibility(eventItem.isChecked() ? View.VISIBLE : View.GONE);

        // The title and, below, the icon are both looked up from the same action type, so they
        // always describe the same kind of event.
        holder.commandType.setText(EventRes.getTitle(getContext(), eventItem.getActionType()));
        holder.time.setText(getTime(eventItem.getTimestamp()));

        holder.actionImage.setImageResource(EventRes.getIcon(eventItem.getActionType()));
    }

    private boolean isToday(Date date){
        return DateUtils.isToday(date.getTime());
    }

    private String getTime(Date date){
        // "HH" is a 24-hour clock and "d" has no leading zero, so 14:05 on 3 March gives "14:05, 3
        // March".
        return new DateHelper.Builder().date(date).getFormatDate("HH:mm, d MMMM");
    }

    private String getDate(Date date){
        return new DateHelper.Builder().date(date).getFormatDate("dd MMMM");
    }

    @Override
    @NonNull
    public EventViewHolder createViewHolder(@Nullable ViewGroup parent) {
        return new EventViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_event, parent, false));
    }

}
