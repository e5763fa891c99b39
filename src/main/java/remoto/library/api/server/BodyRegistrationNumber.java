/*
 * Response body exposing the RegistrationNumber string read by Gson, or null when it is absent.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyRegistrationNumber extends BodyAbstract {

	@SerializedName("RegistrationNumber")
	private String registrationNumber;

	BodyRegistrationNumber() { }

	String getRegistrationNumber() {
		return registrationNumber;
	}

}
