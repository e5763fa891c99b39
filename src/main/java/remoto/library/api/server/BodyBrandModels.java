/*
 * Response body whose Brands array Gson reads into BrandModels objects; the list is null when the
 * key is missing.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import remoto.library.api.model.BrandModels;

class BodyBrandModels extends BodyAbstract {

	@SerializedName("Brands")
	private List<BrandModels> list;

	BodyBrandModels() { }

	List<BrandModels> getList() {
		return list;
	}

}
