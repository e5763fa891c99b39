/*
 * Callback that receives a single device feed event when it is clicked in a list.
 */
package com.ralvadex.dm.lib.ui.timeline;

import android.support.annotation.NonNull;

import remoto.library.api.model.DeviceFeedItem;

public interface DeviceEventListener extends BaseListListener {
    void onEventItemClicked(@NonNull DeviceFeedItem deviceFeedItem);
}
