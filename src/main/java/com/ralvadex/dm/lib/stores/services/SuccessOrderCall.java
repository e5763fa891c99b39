/*
 * Empty Event subtype; its class alone is what it carries.
 */
package com.ralvadex.dm.lib.stores.services;

import com.ralvadex.dm.lib.stores.Event;

public class SuccessOrderCall extends Event {
}
