/*
 * Empty Event subclass; its type alone signals a road-assist load.
 */
package com.ralvadex.dm.lib.stores.support;

import com.ralvadex.dm.lib.stores.Event;

public class RoadAssistsLoad extends Event {
}
