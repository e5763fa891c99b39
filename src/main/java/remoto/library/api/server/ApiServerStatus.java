/*
 * Declares a single call that emits the server's ServerStatus.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ServerStatus;

public interface ApiServerStatus {

	Observable<ServerStatus> status();

}
