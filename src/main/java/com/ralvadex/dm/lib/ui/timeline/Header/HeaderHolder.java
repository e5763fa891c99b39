/*
 * Holds the header row's four container views plus a separate click target. It also holds one
 * instance of each of the four fragments, created with the holder, so reusing this holder keeps
 * the same fragment objects.
 */
package com.ralvadex.dm.lib.ui.timeline.Header;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.fragments.CarLocationFragment;
import com.ralvadex.dm.lib.fragments.CarTelematicsFragment;
import com.ralvadex.dm.lib.fragments.CarTitleFragment;
import com.ralvadex.dm.lib.fragments.DrivingEfficiencyFragment;

class HeaderHolder extends RecyclerView.ViewHolder {
    View title;
    View drivingEfficiency;
    View telematic;
    View location;
    /**
     * Click target for the location section. It is distinct from the location container, which the
     * location fragment replaces.
     */
    View location_fg;
    CarTitleFragment titleFragment = new CarTitleFragment();
    DrivingEfficiencyFragment drivingEfficiencyFragment = new DrivingEfficiencyFragment();
    CarTelematicsFragment telematicFragment = new CarTelematicsFragment();
    CarLocationFragment locationFragment = new CarLocationFragment();

    HeaderHolder(final View itemView) {
        super(itemView);
        drivingEfficiency = itemView.findViewById(R.id.drivingEfficiency);
        location = itemView.findViewById(R.id.location);
        location_fg = itemView.findViewById(R.id.location_fg);
        title = itemView.findViewById(R.id.title);
        telematic = itemView.findViewById(R.id.telematic);
    }
}
