/*
 * Request body sending a confirmation code with a new PIN and its repetition; the two PIN strings
 * are sent as given and are not compared here.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPinChange extends BodyAbstract {

	@SerializedName("ConfirmationCode")
	private final String confirmationCode;

	@SerializedName("NewPin")
	private final String newPin;

	@SerializedName("NewPinConfirm")
	private final String newPinConfirm;

	BodyPinChange(String confirmationCode, String newPin, String newPinConfirm) {
		this.confirmationCode = confirmationCode;
		this.newPin = newPin;
		this.newPinConfirm = newPinConfirm;
	}

}
