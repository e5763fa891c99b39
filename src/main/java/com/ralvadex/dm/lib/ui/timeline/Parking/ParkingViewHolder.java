/*
 * Looks up the content, time, duration and address views once when the row is created, so binding
 * code in this package can set them without searching the layout again.
 */
package com.ralvadex.dm.lib.ui.timeline.Parking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

/**
 * Holder of a parking row of the timeline (layout_timeline_parking).
 */
public class ParkingViewHolder extends RecyclerView.ViewHolder {

    View content;

    TextView time;
    TextView duration;
    TextView address;

    public ParkingViewHolder(View row) {
        super(row);

        this.content = row.findViewById(R.id.content);
        this.address = (TextView) row.findViewById(R.id.address);
        this.time = (TextView) row.findViewById(R.id.time);
        this.duration = (TextView) row.findViewById(R.id.duration);
    }
}
