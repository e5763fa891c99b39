/*
 * Passes CaRMaCase requests straight to the Retrofit GpsRuamc service, built once from the
 * endpoint, locale, InputStream and key given to the constructor, and returns its reply unchanged.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import java.io.InputStream;

import remoto.library.api.model.CaRMaCase;

class ProviderGpsRuamc implements ApiGpsRuamc {

	private RetrofitGpsRuamc service;

	//--------------------------------------------------------------------------
	ProviderGpsRuamc(String endPoint, String locale, InputStream aws, String apiKey) {
		service = ServiceGpsRuamc.getService(endPoint, locale, aws, apiKey);
	}

	@Override
	public Observable<CaRMaCase> caRmaCase(CaRMaCase caRMaCase) {
		return service.caRmaCase(caRMaCase);
	}
}
