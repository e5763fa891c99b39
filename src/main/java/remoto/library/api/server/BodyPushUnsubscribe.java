/*
 * Request body pairing an int platform code with a push token; unlike BodyPushSubscribe, it sends
 * no bundle id.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPushUnsubscribe extends BodyAbstract {

	@SerializedName("Platform")
	private final int platform;

	@SerializedName("Token")
	private final String token;

	BodyPushUnsubscribe(int platform, String token) {
		this.platform = platform;
		this.token = token;
	}

}
