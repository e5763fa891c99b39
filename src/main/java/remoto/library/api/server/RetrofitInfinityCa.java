/*
 * Declares the single order creation request, a GET that sends every order field as a query
 * parameter rather than in a body. It returns the raw Response, so the caller reads the status and
 * body without conversion.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface RetrofitInfinityCa {

	/**
	 * Retrofit leaves out any query parameter whose value is null.
	 */
	@GET("/api/externalmobile/createOrder")
	Observable<Response<ResponseBody>> orderCreate(
			@Query("vendor") String vendor,
			@Query("sid") String sid,
			@Query("orderCreateDate") String orderCreateDate,
			@Query("clientName") String clientName,
			@Query("clientSurname") String clientSurname,
			@Query("clientPartnerSystemId") String clientPartnerSystemId,
			@Query("phone") String phone,
			@Query("vehicleModel") String vehicleModel,
			@Query("vehicleYear") String vehicleYear,
			@Query("vehicleVin") String vehicleVin,
			@Query("placeAddress") String placeAddress,
			@Query("placeLat") String placeLat,
			@Query("placeLon") String placeLon,
			@Query("problemType") String problemType);
}
