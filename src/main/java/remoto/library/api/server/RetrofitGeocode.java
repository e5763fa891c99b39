/*
 * Declares the single geocode GET request. Its path has no leading slash, so it is resolved
 * relative to the base URL, and the three arguments become the latlng, sensor and language query
 * parameters.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.Address;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface RetrofitGeocode {

	// --------------------------------------------------------------------------
	@GET("maps/api/geocode/json")
	Observable<Address> address(
			@Query("latlng") String latLng,
			@Query("sensor") boolean isSensor,
			@Query("language") String language);
}
