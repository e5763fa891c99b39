/*
 * Event carrying an isFull flag that is set in the constructor and can be changed later through
 * setFull.
 */
package com.ralvadex.dm.lib.stores.news;

import com.ralvadex.dm.lib.stores.Event;

public class NewsListChange extends Event{
    public NewsListChange(boolean isFull) {
        this.isFull = isFull;
    }

    private boolean isFull;

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        this.isFull = full;
    }
}
