/*
 * Feed item that marks the header row, with its type starting as UNDEFINED until setType changes
 * it.
 */
package com.ralvadex.dm.lib.ui.timeline.Header;

import remoto.library.api.model.DeviceFeedItem;

public class Header extends DeviceFeedItem {

    private Type type = Type.UNDEFINED;

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public void setType(final Type type) {
        this.type = type;
    }

}
