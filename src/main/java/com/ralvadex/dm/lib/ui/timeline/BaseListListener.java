package com.ralvadex.dm.lib.ui.timeline;

/**
 * Empty interface that timeline list listeners extend, giving them a common supertype.
 */
public interface BaseListListener {
}
