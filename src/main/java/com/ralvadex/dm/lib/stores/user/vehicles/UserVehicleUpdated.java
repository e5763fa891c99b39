/*
 * Event subclass with no fields, so its type alone carries the signal.
 */
package com.ralvadex.dm.lib.stores.user.vehicles;

import com.ralvadex.dm.lib.stores.Event;

public class UserVehicleUpdated extends Event {


}
