/*
 * A Retrofit interface with a single GET call, app/check, which emits the app's AppStatus.
 */
package com.ralvadex.dm.lib.network;

import com.ralvadex.dm.lib.domain.AppStatus;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface TechSupportApi {

    @GET("app/check")
    Observable<AppStatus> checkApp();



}
