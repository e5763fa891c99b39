/*
 * Single-field Gson payload carrying a question's text under the JSON key "Message".
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppQuestion implements Serializable
{
	@SerializedName("Message")
	public String Message;
}
