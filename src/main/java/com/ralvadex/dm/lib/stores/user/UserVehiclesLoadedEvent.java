/*
 * Marker Event with no data, signalling that user vehicles finished loading.
 */
package com.ralvadex.dm.lib.stores.user;

import com.ralvadex.dm.lib.stores.Event;

public class UserVehiclesLoadedEvent extends Event{
}
