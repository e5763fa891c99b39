package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a change event.
 */
public class ChangeItem
{
	@SerializedName("EventType")
	public String eventType;

	/**
	 * itemId and itemType have distinct JSON names. Gson rejects duplicate serialized names
	 * in one class.
	 */
	@SerializedName("ItemId")
	public String itemId;

	@SerializedName("ItemType")
	public String itemType;
}
