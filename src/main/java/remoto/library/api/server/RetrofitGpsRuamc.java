/*
 * Declares one POST that sends a CaRMaCase as the request body and reads a CaRMaCase from the
 * reply.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.CaRMaCase;

import retrofit2.http.Body;
import retrofit2.http.POST;

interface RetrofitGpsRuamc {

	/**
	 * The leading slash makes Retrofit resolve the path from the host root.
	 */
	@POST("/geo/case")
	Observable<CaRMaCase> caRmaCase(
			@Body CaRMaCase caRMaCase
	);
}
