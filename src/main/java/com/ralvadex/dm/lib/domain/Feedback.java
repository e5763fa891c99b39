/*
 * Serializable pair of a sender email and message text, mapped by Gson to matching keys.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Feedback implements Serializable {
	@SerializedName(value = "email")
	public String email;
	
	@SerializedName(value = "message")
	public String message;
}
