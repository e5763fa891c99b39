/*
 * Feed item for the load-more card at the end of the timeline, with its type starting as NEXT.
 */
package com.ralvadex.dm.lib.ui.timeline.More;

import remoto.library.api.model.DeviceFeedItem;

public class LoadMoreCard extends DeviceFeedItem {

    private Type type = Type.NEXT;

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public void setType(final Type type) {
        this.type = type;
    }

}
