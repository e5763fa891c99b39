/*
 * Process-wide Otto bus, created on the first call to the synchronized getInstance;
 * ThreadEnforcer.ANY allows posting and registering from any thread.
 */
package com.ralvadex.dm.lib.busses;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class ActionBus extends Bus {
    private static ActionBus instance;

    private ActionBus() {
        super(ThreadEnforcer.ANY);
    }

    public synchronized static ActionBus getInstance() {
        if (instance == null) {
            instance = new ActionBus();
        }
        return instance;
    }
}
