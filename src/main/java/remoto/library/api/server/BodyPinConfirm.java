/*
 * Request body sending a PIN together with a mobile phone number and a vehicle identifier, under
 * Pin, MobilePhone and VehicleIdentifier.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPinConfirm extends BodyAbstract {

	@SerializedName("Pin")
	private final String pin;

	@SerializedName("MobilePhone")
	private final String phone;

	@SerializedName("VehicleIdentifier")
	private final String vehicleId;

	BodyPinConfirm(String pin, String phone, String vehicleId) {
		this.pin = pin;
		this.phone = phone;
		this.vehicleId = vehicleId;
	}

}
