/*
 * Declares geocoding calls that turn a latitude and longitude into an address string and two
 * Coordinates into route strings.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.Coordinate;

public interface ApiGeocode {

	Observable<String> address(double lat, double lon);
	Observable<String[]> route(Coordinate from, Coordinate to);

}
