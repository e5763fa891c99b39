/*
 * Posted on the data bus by UserVehiclesStore.setCurrentCar each time the current car is replaced.
 */
package com.ralvadex.dm.lib.stores.user.vehicles;

import com.ralvadex.dm.lib.stores.Event;

public class UpdateSelectedCarEvent extends Event {
}
