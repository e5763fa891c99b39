/*
 * Forwards the status request to the Retrofit server status service, built once from the endpoint
 * and locale, and returns its reply unchanged.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ServerStatus;

class ProviderServerStatus implements ApiServerStatus {

	private RetrofitServerStatus service;

	//--------------------------------------------------------------------------
	ProviderServerStatus(String endPoint, String locale) {
		service = ServiceServerStatus.getService(endPoint, locale);
	}

	@Override
	public Observable<ServerStatus> status() {
		return service.status();
	}
}
