/*
 * Request body pairing an employee id with the message text to send.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class EmployeeMessageRequest {
	@SerializedName("employeeId")
	public String employeeId;
	
	@SerializedName("message")
	public String message;
}
