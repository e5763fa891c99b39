/*
 * Response body reading the lowercase sections array into InsuranceProviderSection objects; the
 * key is case-sensitive, so Sections would not match.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import remoto.library.api.model.InsuranceProviderSection;

class BodyInsuranceProviderSection extends BodyAbstract {

	@SerializedName("sections")
	private List<InsuranceProviderSection> list;

	BodyInsuranceProviderSection() { }

	List<InsuranceProviderSection> getList() {
		return list;
	}

}
