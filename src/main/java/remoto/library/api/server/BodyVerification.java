/*
 * Response body exposing the VerificationCode string as read by Gson.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyVerification extends BodyAbstract {

	@SerializedName("VerificationCode")
	private String code;

	BodyVerification() {}

	String getCode() {
		return code;
	}

}
