/*
 * Payload-free event that NewsStore posts on the data bus after it has cached a loaded special.
 */
package com.ralvadex.dm.lib.stores.news;

import com.ralvadex.dm.lib.stores.Event;

public class LoadSpecial extends Event {
}
