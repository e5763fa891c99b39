/*
 * Keeps an ordered list of playback listeners and relays each start or stop notification to all of
 * them in registration order. Registration ignores a listener already present by equals, so each
 * listener is called once per notification.
 */
package com.brisanor.android.cmn.ui.interactivity;

import com.brisanor.android.cmn.ui.interactive.InteractiveView;

import java.util.ArrayList;

public class ExclusivePlaybackDispatcher implements ExclusivePlaybackNotifier {

    private ArrayList<ExclusivePlaybackListener> listeners = new ArrayList<>();

    @Override
    public void registerNotify(ExclusivePlaybackListener listener) {
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void unregisterNotify(ExclusivePlaybackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifyExclusivePlaybackStart(InteractiveView view) {
        // Listeners must not register or unregister from inside a callback, because changing the
        // ArrayList during this for-each throws ConcurrentModificationException.
        for(ExclusivePlaybackListener listener : listeners){
            listener.onExclusivePlaybackStart(view);
        }
    }

    @Override
    public void notifyExclusivePlaybackStop(InteractiveView view) {
        for(ExclusivePlaybackListener listener : listeners){
            listener.onExclusivePlaybackStop(view);
        }
    }

}
