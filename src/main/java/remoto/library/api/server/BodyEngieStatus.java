/*
 * Response body reading IsEngineRunning; when the key is missing the flag keeps its primitive
 * default, false.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyEngieStatus extends BodyAbstract {

	@SerializedName("IsEngineRunning")
	private boolean engineRunning;

	BodyEngieStatus() {}

	boolean isEngineRunning() {
		return engineRunning;
	}

}
