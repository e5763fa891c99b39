/*
 * Request body that serializes one phone number under the JSON key Phone.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyAccount extends BodyAbstract {

	@SerializedName("Phone")
	private final String phone;

	BodyAccount(String phone) {
		this.phone = phone;
	}

}
