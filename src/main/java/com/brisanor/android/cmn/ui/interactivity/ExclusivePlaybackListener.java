/*
 * Callbacks that receive the interactive view whose exclusive playback starts or stops.
 */
package com.brisanor.android.cmn.ui.interactivity;

import com.brisanor.android.cmn.ui.interactive.InteractiveView;

public interface ExclusivePlaybackListener {

    void onExclusivePlaybackStart(InteractiveView target);
    void onExclusivePlaybackStop(InteractiveView target);

}
