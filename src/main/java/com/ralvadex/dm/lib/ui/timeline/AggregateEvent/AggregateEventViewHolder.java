/*
 * Caches the child views of one aggregate-event row so the renderer can bind data without
 * repeating view lookups. The fields are package-private and are assigned once, in the
 * constructor.
 */
package com.ralvadex.dm.lib.ui.timeline.AggregateEvent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

public class AggregateEventViewHolder extends RecyclerView.ViewHolder {

    View content;
    TextView commandType;
    TextView count;
    TextView time;
    TextView date;
    ImageView actionImage;
    ImageView reasonImage;

    /**
     * findViewById returns null for an id the inflated layout lacks, and the renderer dereferences
     * these fields without checks, so the layout must contain every id.
     */
    public AggregateEventViewHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.content);
        commandType = itemView.findViewById(R.id.commandType);
        count = itemView.findViewById(R.id.count);
        time = itemView.findViewById(R.id.time);
        date = itemView.findViewById(R.id.date);
        actionImage = itemView.findViewById(R.id.actionImage);
        reasonImage =itemView.findViewById(R.id.reasonImage);
    }
}
