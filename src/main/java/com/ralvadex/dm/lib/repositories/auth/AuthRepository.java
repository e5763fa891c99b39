/*
 * Defines the authentication state and its steps: phone registration check, SMS or PIN login,
 * token refresh, PIN-lock status and PIN recovery by VIN. Network steps return Single or
 * Completable, while state queries return plain values.
 */
package com.ralvadex.dm.lib.repositories.auth;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;

public interface AuthRepository {
    String getToken();

    boolean isAuthSkipped();

    void skipAuth();

    /**
     * True only when a token exists and its known expiry time has passed.
     */
    boolean isTokenExpired();

    boolean isPinLocked();

    boolean isPinLockedPermanently();

    Date pinLockedUntil();

    // Fires a request to check if phone is registered. Returns 409 if user exists
    Single<Boolean> isPhoneRegistered(String phone);

    String getPhone();

    void setPhone(String phone);

    void clear();

    Single<Boolean> checkSms(String sms);

    Single<Boolean> checkPin(String pin);

    Single<Boolean> updateToken();

    Completable forgotPin();

    Single<Boolean> forgotPin(String vin);
}
