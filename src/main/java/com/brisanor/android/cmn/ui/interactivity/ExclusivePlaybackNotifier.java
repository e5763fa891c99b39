/*
 * Contract for registering playback listeners and broadcasting the start and stop of exclusive
 * playback for a given interactive view to them.
 */
package com.brisanor.android.cmn.ui.interactivity;

import com.brisanor.android.cmn.ui.interactive.InteractiveView;

public interface ExclusivePlaybackNotifier {
    void registerNotify(ExclusivePlaybackListener listener);
    void unregisterNotify(ExclusivePlaybackListener listener);
    void notifyExclusivePlaybackStart(InteractiveView view);
    void notifyExclusivePlaybackStop(InteractiveView view);
}
