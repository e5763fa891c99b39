/*
 * Response body reading the Data JSON array into a list of WayPoint objects.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import remoto.library.api.model.WayPoint;

class BodyRoute extends BodyAbstract {

	@SerializedName("Data")
	private List<WayPoint> list;

	BodyRoute() { }

	List<WayPoint> getList() {
		return list;
	}

}
