/*
 * Response body that reads a Brands JSON object as a map from string keys to string values.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

class BodyBrands extends BodyAbstract {

	@SerializedName("Brands")
	private Map<String, String> list;

	BodyBrands() { }

	Map<String, String> getList() {
		return list;
	}

}
