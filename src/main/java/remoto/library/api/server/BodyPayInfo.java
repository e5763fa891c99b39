/*
 * Request body carrying a device id, a phone number and a signature string, serialized as
 * DeviceId, Phone and Signature.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPayInfo extends BodyAbstract {

	@SerializedName("DeviceId")
	private final String deviceId;

	@SerializedName("Phone")
	private final String phone;

	@SerializedName("Signature")
	private final String signature;

	BodyPayInfo(String deviceId, String phone, String signature) {
		this.deviceId = deviceId;
		this.phone = phone;
		this.signature = signature;
	}

}
