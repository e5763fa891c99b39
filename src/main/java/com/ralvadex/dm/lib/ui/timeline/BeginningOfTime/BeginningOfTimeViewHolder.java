/*
 * Wraps the inflated row without looking up any child views, since nothing in it is bound to data.
 */
package com.ralvadex.dm.lib.ui.timeline.BeginningOfTime;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the beginning-of-time row of the timeline; its layout shows as inflated.
 */
public class BeginningOfTimeViewHolder extends RecyclerView.ViewHolder {

    public BeginningOfTimeViewHolder(View row) {
        super(row);
    }
}
