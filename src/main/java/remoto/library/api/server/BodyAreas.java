/*
 * Carries a polygon of Coordinates under the JSON key Polygon and can be built empty and filled
 * later or built directly from a list.
 */
package remoto.library.api.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import remoto.library.api.model.Coordinate;

class BodyAreas extends BodyAbstract {

	@SerializedName("Polygon")
	private List<Coordinate> list;

	BodyAreas() { }

	BodyAreas(List<Coordinate> list) {
		this.list = list;
	}

	List<Coordinate> getList() {
		return list;
	}

	void setList(List<Coordinate> list) {
		this.list = list;
	}

}
