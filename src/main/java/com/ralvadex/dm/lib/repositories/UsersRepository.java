/*
 * Declares user profile access: the user and its rating as Observables, and an update that
 * completes without a value.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserRating;
import com.ralvadex.dm.lib.domain.user.UpdateUserEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface UsersRepository {
    Observable<User> getUser();
    Observable<UserRating> getUserRating();
    Completable updateUser(UpdateUserEntity entity);
}
