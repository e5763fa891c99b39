/*
 * Response body reading the Providers JSON array into InsuranceProvider objects; getList returns
 * null when that key is missing.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import remoto.library.api.model.InsuranceProvider;

class BodyInsuranceProvider extends BodyAbstract {

	@SerializedName("Providers")
	private List<InsuranceProvider> list;

	BodyInsuranceProvider() { }

	List<InsuranceProvider> getList() {
		return list;
	}

}
