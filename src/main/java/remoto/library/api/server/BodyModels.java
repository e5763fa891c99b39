/*
 * Response body that reads a Models JSON object as a string to string map.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

class BodyModels extends BodyAbstract {

	@SerializedName("Models")
	private Map<String, String> list;

	BodyModels() { }

	Map<String, String> getList() {
		return list;
	}

}
