/*
 * Declares one call that passes every value, coordinates and dates included, as a String; wrapping
 * the body in Response means HTTP error statuses arrive as emitted values, not as errors.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Tow orders: sends a car's breakdown and place, and emits the server's raw reply.
 */
public interface ApiInfinityCa {

	Observable<Response<ResponseBody>> orderCreate(String vendor, String sid, String orderCreateDate,
			String clientName, String clientSurname, String clientPartnerSystemId, String phone,
			String vehicleModel, String vehicleYear, String vehicleVin, String placeAddress,
			String placeLat, String placeLon, String problemType);
}
