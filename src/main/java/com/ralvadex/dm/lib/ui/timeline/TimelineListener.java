/*
 * Callbacks a timeline screen implements to react to clicks on event, route, parking and towing
 * items and on the load-more control. Its onEventItemClicked has the same signature as
 * DeviceEventListener's, but this interface does not extend DeviceEventListener.
 */
package com.ralvadex.dm.lib.ui.timeline;

import android.support.annotation.NonNull;

import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.ParkingItem;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.TowingItem;

public interface TimelineListener extends BaseListListener {

    /**
     * For an aggregate row, this receives the aggregate item itself, not its last event.
     */
    void onEventItemClicked(@NonNull DeviceFeedItem deviceFeedItem);

    void onRouteItemClicked(@NonNull RouteItem routeItem);

    void onParkingItemClicked(@NonNull ParkingItem parkingItem);

    void onLoadMoreClicked();

    void onTowingItemClicked(@NonNull TowingItem towingItem);

}
