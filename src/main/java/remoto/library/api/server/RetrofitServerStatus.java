/*
 * Declares the server status check; its leading slash makes Retrofit resolve it from the host
 * root, dropping any path in the base URL.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ServerStatus;

import retrofit2.http.GET;

interface RetrofitServerStatus {

    @GET("/api/status")
    Observable<ServerStatus> status();

}
