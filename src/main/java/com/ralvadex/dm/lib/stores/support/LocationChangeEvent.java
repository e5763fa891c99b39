/*
 * Event carrying a single Location, supplied at construction and returned unchanged by its getter.
 */
package com.ralvadex.dm.lib.stores.support;

import android.location.Location;

import com.ralvadex.dm.lib.stores.Event;

public class LocationChangeEvent extends Event{
    private Location location;

    public LocationChangeEvent( Location location ) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
