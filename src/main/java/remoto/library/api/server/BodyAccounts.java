/*
 * Response body whose Phones JSON array Gson fills; getList returns null when the key is absent.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class BodyAccounts extends BodyAbstract {

	@SerializedName("Phones")
	private List<String> list;

	BodyAccounts() { }

	List<String> getList() {
		return list;
	}

}
