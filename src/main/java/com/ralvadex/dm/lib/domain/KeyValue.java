/*
 * String key and value pair mapped by Gson to key and value fields, set through its constructor.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyValue implements Serializable {
	@SerializedName("key")
	public String key;
    @SerializedName("value")
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

}
