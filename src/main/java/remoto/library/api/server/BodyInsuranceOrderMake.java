/*
 * Response body exposing the PolicyId string read by Gson, or null when it is absent.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

class BodyInsuranceOrderMake extends BodyAbstract {

	@SerializedName("PolicyId")
	private String policyId;

  BodyInsuranceOrderMake() { }

	String getPolicyId() {
  	return policyId;
	}

}
