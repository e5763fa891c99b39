/*
 * Base for stores: keeps the given DataBus and registers each new instance with it.
 */
package com.ralvadex.dm.lib.stores;

import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.busses.DataBus;

public abstract class Store
{
    protected DataBus dataBus;

    protected Store(@NonNull final DataBus dataBus)
    {
        this.dataBus = dataBus;
        dataBus.register(this);
    }
}
