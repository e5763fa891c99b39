/*
 * Gson-mapped chat message with its text, whether the user sent it, and its creation time.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class EmployeeMessage {
	@SerializedName("message")
	public String text;

	@SerializedName("isFromUser")
	public boolean isFromUser;

	@SerializedName("created")
	public Date Created;
}
