/*
 * Generic Gson wrapper whose error body is read from either the key "Error" or the key "error".
 */
package com.ralvadex.dm.lib.sys;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse<T> {
	@SerializedName( alternate = "error",
					value = "Error")
	private T error;

	public T getError() {
		return error;
	}

	public void setError(T error) {
		this.error = error;
	}
}
