/*
 * Adds driving-efficiency and car-location click callbacks to the timeline callbacks.
 */
package com.ralvadex.dm.lib.ui.timeline;

public interface TelematicsListener extends TimelineListener {
    void onDrivingEfficiencyClicked();

    void onCarLocationClicked();
}
