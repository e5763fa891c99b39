/*
 * Looks up the row's content view, its time, duration, address, speed and score texts, and its
 * route and purpose images once at creation. Binding code can then fill them without searching the
 * layout again. The fields are package-visible, and only the purpose image also has a public
 * getter for code outside the package.
 */
package com.ralvadex.dm.lib.ui.timeline.Route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

/**
 * Holder of a route row of the timeline (layout_timeline_route).
 */
public class RouteViewHolder extends RecyclerView.ViewHolder {

    View content;

    TextView time;
    TextView duration;
    TextView address;
    TextView speed;
    TextView score;

    ImageView purposeImage;
    ImageView routeImage;

    public RouteViewHolder(View row) {
        super(row);

        this.content = row.findViewById(R.id.content);
        this.address = (TextView) row.findViewById(R.id.address);
        this.time = (TextView) row.findViewById(R.id.time);
        this.duration = (TextView) row.findViewById(R.id.duration);
        this.speed = (TextView) row.findViewById(R.id.speed);
        this.score = (TextView) row.findViewById(R.id.score);
        this.routeImage = (ImageView) row.findViewById(R.id.routeImage);
        this.purposeImage = (ImageView) row.findViewById(R.id.purpose);
    }

    public ImageView getPurposeImage() {
        return purposeImage;
    }
}
