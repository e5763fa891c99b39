/*
 * Renders the marker for the start of the timeline. createViewHolder inflates the marker layout
 * into a BeginningOfTimeViewHolder without attaching it to the parent. Both bindView overloads end
 * by storing the holder in a weak reference, so no field of the feed item is written to the view.
 */
package com.ralvadex.dm.lib.ui.timeline.BeginningOfTime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ViewRenderer;
import com.ralvadex.dm.lib.ui.timeline.TimelineListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import remoto.library.api.model.DeviceFeedItem;

public class BeginningOfTimeViewRenderer extends ViewRenderer<DeviceFeedItem, BeginningOfTimeViewHolder> {

    /**
     * Weak, so the renderer does not keep a recycled row view alive. It is replaced on every bind,
     * so it points at the holder bound most recently.
     */
    private WeakReference<BeginningOfTimeViewHolder> mWrappedHolderRef;

    @NonNull
    private final TimelineListener mListener;

    /**
     * Constructor for creating a new renderer
     *
     * @param context The context used to inflate views and access resources
     */
    public BeginningOfTimeViewRenderer(int type,
                                       @NonNull Context context,
                                       @NonNull TimelineListener mListener) {
        super(type, context);
        this.mListener = mListener;
    }

    @Override
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final BeginningOfTimeViewHolder holder, int position) {
        // The position is ignored, so every row binds the same way through the two-argument
        // overload.
        bindView(item, holder);
    }

    @Override
    @SuppressLint("InflateParams")
    public void bindView(@NonNull final DeviceFeedItem item, @NonNull final BeginningOfTimeViewHolder holder) {
        mWrappedHolderRef = new WeakReference<>(holder);

    }


    /**
     * "hh" is a 12-hour clock with no AM/PM marker, so 14:05 formats as "02:05". A new formatter
     * is built on each call.
     */
    private String getTime(Date date){
        return new SimpleDateFormat("hh:mm", Locale.getDefault()).format(date);
    }

    /**
     * Gives a two-digit day and the full month name in the default locale, for example 5 March as
     * "05 March" in an English locale.
     */
    private String getDate(Date date){
        return new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(date);
    }

    @Override
    @NonNull
    public BeginningOfTimeViewHolder createViewHolder(@Nullable ViewGroup parent) {
        return new BeginningOfTimeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_beginning_of_time, parent, false));
    }

}
