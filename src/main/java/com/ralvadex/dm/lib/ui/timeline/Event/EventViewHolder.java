/*
 * Caches the views of one timeline event row, looking each one up by id once when the holder is
 * built. The renderer then sets text, images, activation and click handling on these fields
 * without searching the layout again.
 */
package com.ralvadex.dm.lib.ui.timeline.Event;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

public class EventViewHolder extends RecyclerView.ViewHolder {

    View content;

    ImageView pin;
    ImageView actionImage;
    ImageView reasonImage;

    TextView commandType;
    TextView time;
    TextView date;

    public EventViewHolder(View itemView) {
        super(itemView);

        // The content view is the row's click target, and its activated state shows whether the
        // event is checked.
        content = itemView.findViewById(R.id.content);
        
        commandType = itemView.findViewById(R.id.commandType);
        time = itemView.findViewById(R.id.time);
        date = itemView.findViewById(R.id.date);
        
        actionImage = itemView.findViewById(R.id.actionImage);
        reasonImage = itemView.findViewById(R.id.reasonImage);
        pin = itemView.findViewById(R.id.pin);
    }
}
