/*
 * Serializable id and name pair, read by Gson from keys id and name.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModificationInfoBase implements Serializable {

	@SerializedName("id")
	public String id;

	@SerializedName("name")
	public String name;  
}
