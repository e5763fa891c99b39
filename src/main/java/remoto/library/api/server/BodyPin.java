/*
 * Response body exposing the Pin string read by Gson.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPin extends BodyAbstract {

	@SerializedName("Pin")
	private String pin;

	BodyPin() { }

	String getPin() {
		return pin;
	}

}
