/*
 * Process-wide Otto bus, created lazily like ActionBus, whose post delivers every event on the
 * main thread. A post made on the main looper is dispatched at once; a post from any other thread
 * is queued to a Handler bound to the main looper.
 */
package com.ralvadex.dm.lib.busses;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class DataBus extends Bus {
    private static DataBus instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private DataBus() {
        super(ThreadEnforcer.ANY);
    }

    public synchronized static DataBus getInstance() {
        if (instance == null) {
            instance = new DataBus();
        }
        return instance;
    }

    @Override
    public void post(final Object event)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            super.post(event);
        }
        else
        {
            // Here delivery is deferred, so post returns before any subscriber runs.
            // DataBus.super.post calls Bus.post directly, so the lambda does not loop back into
            // this override.
            mainThread.post(() -> DataBus.super.post(event));
        }
    }
}
