/*
 * Empty marker event: its type alone is the signal, with no payload.
 */
package com.ralvadex.dm.lib.stores.multigo;

import com.ralvadex.dm.lib.stores.Event;

public class SelectedGasTypeChanged extends Event {
}
