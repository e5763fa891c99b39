/*
 * Empty Event subtype; its class alone is what it carries.
 */
package com.ralvadex.dm.lib.stores.services.autoparts;

import com.ralvadex.dm.lib.stores.Event;

public class AutoPartsInited extends Event {
}
