/*
 * Declares one call that sends a CaRMaCase and emits a CaRMaCase back.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.CaRMaCase;

public interface ApiGpsRuamc {

	Observable<CaRMaCase> caRmaCase(CaRMaCase insuranceCase);

}
