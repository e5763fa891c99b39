/*
 * Builds its Retrofit service once, in the constructor, and forwards orderCreate to it unchanged.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Pass-through to RetrofitInfinityCa.
 */
class ProviderInfinityCa implements ApiInfinityCa {

	private RetrofitInfinityCa service;

	//--------------------------------------------------------------------------
	ProviderInfinityCa(String endPoint, String locale) {
		// Each provider gets its own plain OkHttpClient with no API key and the default timeout,
		// so no headers or certificates are added here.
		service = ServiceRemoto.getRetrofit(endPoint, locale, null, RemotoApi.TIMEOUT_DEFAULT, new OkHttpClient())
				.create(RetrofitInfinityCa.class);
	}

	@Override
	public Observable<Response<ResponseBody>> orderCreate(String vendor, String sid, String orderCreateDate,
			String clientName, String clientSurname, String clientPartnerSystemId, String phone,
			String vehicleModel, String vehicleYear, String vehicleVin, String placeAddress,
			String placeLat, String placeLon, String problemType) {
		// All fourteen arguments are Strings, so their order must match RetrofitInfinityCa
		// exactly; a swapped pair still compiles.
		return service.orderCreate(vendor, sid, orderCreateDate, clientName, clientSurname,
				clientPartnerSystemId, phone, vehicleModel, vehicleYear, vehicleVin, placeAddress,
				placeLat, placeLon, problemType);
	}
}
