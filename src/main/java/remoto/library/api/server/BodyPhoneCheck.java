/*
 * Request body sending a single phone number under the JSON key MobilePhone.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPhoneCheck extends BodyAbstract {

	@SerializedName("MobilePhone")
	private final String mobilePhone;

	BodyPhoneCheck(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

}
