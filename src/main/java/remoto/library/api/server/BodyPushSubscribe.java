/*
 * Request body registering a push token with an int platform code, a bundle id and the token,
 * under Platform, BundleId and Token.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyPushSubscribe extends BodyAbstract {

	@SerializedName("Platform")
	private final int platform;

	@SerializedName("BundleId")
	private final String bundleId;

	@SerializedName("Token")
	private final String token;

	BodyPushSubscribe(int platform, String bundleId, String token) {
		this.platform = platform;
		this.bundleId = bundleId;
		this.token = token;
	}

}
