package com.ralvadex.dm.lib.stores.services;

import com.ralvadex.dm.lib.stores.Event;

/**
 * simple class that tells that service history was loaded
 */
public class ServiceHistoryLoadedEvent extends Event {

}
