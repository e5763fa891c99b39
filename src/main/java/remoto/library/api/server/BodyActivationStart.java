/*
 * Request body pairing a phone number with a vehicle identifier, serialized as PhoneNumber and
 * VehicleIdentifier.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyActivationStart extends BodyAbstract {

	@SerializedName("PhoneNumber")
	private final String phone;

	@SerializedName("VehicleIdentifier")
	private final String vehicleId;

	BodyActivationStart(String phone, String vehicleId) {
		this.phone = phone;
		this.vehicleId = vehicleId;
	}

}
