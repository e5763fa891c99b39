/*
 * Fakes authentication in memory with one preset phone, one PIN and a fixed SMS code, and every
 * result is emitted synchronously. A successful SMS check sets the token to the phone and
 * registers that phone. Expiry and PIN-lock queries always report unlocked and not expired.
 */
package com.ralvadex.dm.lib.repositories.auth;

import android.app.Application;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthTestRepository implements AuthRepository {
    Application app;

    private String token;
    private String phone;
    private String name;
    private String surname;
    private String pin;

    private List<String> phones = new ArrayList<>();
    private Map<String, String> phoneToPin = new HashMap<>();

    /**
     * The preset phone starts out registered with the default PIN, and any phone passes the SMS
     * check with the default SMS code.
     */
    private String DEFAULT_PHONE = "+70000000000";
    private String DEFAULT_SMS = "123456";
    private String DEFAULT_PIN = "1234";

    private boolean isAuthSkipped = false;

    public AuthTestRepository(Application app) {
        this.app = app;
        phones.add(DEFAULT_PHONE);
        phoneToPin.put(DEFAULT_PHONE, DEFAULT_PIN);
    }

    private void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean isAuthSkipped() {
        return isAuthSkipped;
    }

    @Override
    public void skipAuth() {
        isAuthSkipped = true;
    }

    @Override
    public boolean isTokenExpired() {
        return false;
    }

    @Override
    public boolean isPinLocked() {
        return false;
    }

    @Override
    public boolean isPinLockedPermanently() {
        return false;
    }

    @Override
    public Date pinLockedUntil() {
        return null;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Does nothing; the phone changes only through isPhoneRegistered.
     */
    @Override
    public void setPhone(String phone) {
    }

    public void clear() {
    }

    /**
     * A phone counts as registered only if it is in the list, which holds the preset phone and any
     * phone that passed checkSms.
     */
    public Single<Boolean> isPhoneRegistered(String phone) {
        this.phone = phone;
        return Single.just(phones.contains(phone));
    }

    /**
     * Results arrive on the Android main thread, and each successful check appends the phone
     * again, so the list can hold duplicates.
     */
    public Single<Boolean> checkSms(String sms) {
        return Single.just(DEFAULT_SMS.equals(sms))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(isLoggedIn -> {
                    if (isLoggedIn) {
                        setToken(phone);
                        phones.add(phone);
                    }
                });
    }

    @Override
    public Completable forgotPin() {
        return Completable.complete();
    }

    /**
     * Ignores the VIN. The call succeeds only while the current phone still has a PIN entry, and
     * it removes that entry, so a second call emits false.
     */
    @Override
    public Single<Boolean> forgotPin(String vin) {
        return Single.just(phoneToPin.containsKey(phone)).doOnSuccess(isSuccess -> {
            if (isSuccess) {
                phoneToPin.remove(phone);
            }
        });
    }

    @Override
    public Single<Boolean> checkPin(String pin) {
        return null;
    }

    @Override
    public Single<Boolean> updateToken() {
        return null;
    }
}
