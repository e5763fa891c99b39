/*
 * Response body reading the Modifs JSON object as a map from string keys to string values.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

class BodyModifications extends BodyAbstract {

	@SerializedName("Modifs")
	private Map<String, String> list;

	BodyModifications() { }

	Map<String, String> getList() {
		return list;
	}

}
