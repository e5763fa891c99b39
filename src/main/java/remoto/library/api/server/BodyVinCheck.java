/*
 * Request body sending a single VIN under the JSON key Vin.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyVinCheck extends BodyAbstract {

	@SerializedName("Vin")
	private final String vin;

	BodyVinCheck(String vin) {
		this.vin = vin;
	}

}
