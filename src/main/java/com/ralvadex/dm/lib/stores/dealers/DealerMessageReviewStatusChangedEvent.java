/*
 * Event that DealerChatStore posts on the DataBus whenever review status of a dealer chat is set
 * or restored.
 */
package com.ralvadex.dm.lib.stores.dealers;

import com.ralvadex.dm.lib.stores.Event;

public class DealerMessageReviewStatusChangedEvent extends Event {}
