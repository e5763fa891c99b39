/*
 * Forwards user profile calls to DmApi, moving the user fetch and the update onto the io
 * scheduler.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserRating;
import com.ralvadex.dm.lib.domain.user.UpdateUserEntity;
import com.ralvadex.dm.lib.network.DmApi;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class UserRepositoryImpl implements UsersRepository {
    DmApi dmApi;

    public UserRepositoryImpl(DmApi dmApi) {
        this.dmApi = dmApi;
    }

    @Override
    public Observable<User> getUser() {
        return dmApi
                .getUser()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable updateUser(UpdateUserEntity entitiy) {
        return dmApi
                .updateUser(entitiy)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<UserRating> getUserRating() {
        // Unlike the two methods above, no subscribeOn is applied, so the work runs on whatever
        // scheduler the API observable or the subscriber provides.
        return dmApi.getUserRating();
    }
}
