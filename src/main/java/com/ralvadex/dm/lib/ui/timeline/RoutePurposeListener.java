/*
 * Callback that receives a route item whose purpose type has changed.
 */
package com.ralvadex.dm.lib.ui.timeline;

import android.support.annotation.NonNull;

import remoto.library.api.model.RouteItem;

public interface RoutePurposeListener {
    void routePurposeTypeChanged(@NonNull RouteItem routeItem);
}
