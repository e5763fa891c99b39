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
	 * itemId and itemType share the JSON name "ItemType". Gson rejects duplicate serialized names
	 * in one class.
	 */
	@SerializedName("ItemType")
	public String itemId;

	@SerializedName("ItemType")
	public String itemType;
}
