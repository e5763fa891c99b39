/*
 * Keeps one sample User in memory, built once in the constructor with random ids, and emits that
 * same object on every getUser call. getUserRating builds a new rating of 50 on each call.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserRating;
import com.ralvadex.dm.lib.domain.user.UpdateUserEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Calendar;
import java.util.UUID;

public class UserTestRepository implements UsersRepository {
    User user;

    public UserTestRepository() {
        user = new User();
        user.setId(UUID.randomUUID().toString());
        user.setName("Name");
        user.setLastName("Last Name");

        Calendar date = Calendar.getInstance();
        // set(year, month, day) leaves the hour, minute and second from getInstance unchanged, so
        // the birth date carries the current time of day.
        date.set(1990, Calendar.FEBRUARY, 1);

        user.setBirthDate(date.getTime());
        user.setPhone("+70000000002");
        user.setCity(new City(UUID.randomUUID().toString(), "Russia"));
        user.setEmail("test@mail.example");
        user.setSex(true);
        // The photo is set to null explicitly, so consumers see a user without a photo.
        user.setPhoto(null);
        user.setFillPercent(50);
    }

    @Override
    public Observable<User> getUser() {
        return Observable.just(user);
    }

    @Override
    public Observable<UserRating> getUserRating() {
        UserRating rating = new UserRating();
        rating.rating = 50;
        return Observable.just(rating);
    }

    @Override
    public Completable updateUser(UpdateUserEntity entitiy) {
        return null;
    }
}
