/*
 * Holds the looked-up views of a towing row, which is inflated from the route row layout and so
 * uses the same view ids. The fields are package-private so the towing renderer in this package
 * writes them directly. The purpose icon is hidden as soon as the holder is created.
 */
package com.ralvadex.dm.lib.ui.timeline.Towing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;

public class TowingViewHolder extends RecyclerView.ViewHolder {

    View content;

    TextView time;
    TextView date;
    TextView duration;
    TextView title;
    TextView address;
    TextView speed;
    TextView score;
    ImageView icon;

    ImageView purpose;

    ImageView routeImage;
     LinearLayout bottomView;

    public TowingViewHolder(View row) {
        super(row);

        this.content = row.findViewById(R.id.content);
        this.title = (TextView) row.findViewById(R.id.route);
        this.address = (TextView) row.findViewById(R.id.address);
        this.time = (TextView) row.findViewById(R.id.time);
        this.date = (TextView) row.findViewById(R.id.date);
        this.duration = (TextView) row.findViewById(R.id.duration);
        this.speed = (TextView) row.findViewById(R.id.speed);
        this.score = (TextView) row.findViewById(R.id.score);
        this.icon = (ImageView) row.findViewById(R.id.icon_image);
        this.routeImage = (ImageView) row.findViewById(R.id.routeImage);
        this.bottomView = (LinearLayout) row.findViewById(R.id.bottomView);
        this.purpose = (ImageView) row.findViewById(R.id.purpose);
        // INVISIBLE rather than GONE keeps the icon's space, so the rest of the shared route
        // layout stays where it would be for a route row.
        this.purpose.setVisibility(View.INVISIBLE);
    }
}
