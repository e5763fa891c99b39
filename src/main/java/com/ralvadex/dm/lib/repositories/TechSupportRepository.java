/*
 * Declares an app status check that yields one status value as a Single.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.AppStatus;

import io.reactivex.Single;

public interface TechSupportRepository {
    Single<AppStatus.Status> checkApp();
}
