/*
 * Response body reading the Types JSON object as a map from string keys to string values.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

class BodyTransmissionTypes extends BodyAbstract {

	@SerializedName("Types")
	private Map<String, String> list;

	BodyTransmissionTypes() { }

	Map<String, String> getList() {
		return list;
	}

}
