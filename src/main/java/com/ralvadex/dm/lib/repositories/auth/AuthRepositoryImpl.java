/*
 * Holds the authentication session in memory and restores it in the constructor from storage. The
 * token is kept through DbUtils, while the expiry time, the phone and the skip flag go to
 * Preferences. isPhoneRegistered records the phone, and checkSms or checkPin then sends it as the
 * username together with a password grant. A successful login goes through saveToken, which
 * persists the token and expiry, and updateToken later exchanges the stored refresh token. On 401
 * or 403, PIN-lock details are read from the error body and kept only in memory.
 */
package com.ralvadex.dm.lib.repositories.auth;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.domain.auth.PhoneRequest;
import com.ralvadex.dm.lib.domain.auth.PinLock;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.domain.auth.UserData;
import com.ralvadex.dm.lib.network.AuthApi;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.ErrorResponse;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.sys.io.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

import retrofit2.HttpException;

public class AuthRepositoryImpl implements AuthRepository {
    private static final String DB_KEY_TOKEN = "auth_token";
    private static final String PREF_KEY_EXPIRES_IN = "auth_token_expires_in";

    private TokenData tokenData;
    private Date tokenExpirationDate;

    private String phone;

    private boolean isAuthSkipped;

    DmApplication app;
    AuthApi dmApi;
    Gson gson;

    private boolean lockPermanently = false;
    private String vin;
    /**
     * These three fields are never persisted, so PIN-lock state and the VIN reset to defaults with
     * each new instance.
     */
    private Date lockPinUntil;

    public AuthRepositoryImpl(AuthApi dmApi, DmApplication app) {
        this.dmApi = dmApi;
        this.app = app;
        gson = app.getGson();

        isAuthSkipped = Preferences.isAuthSkipped(app);
        phone = Preferences.loadUserPhone(app);

        Type type = new TypeToken<TokenData>() {
        }.getType();
        tokenData = (TokenData) DbUtils.getItem(DB_KEY_TOKEN, type);

        // Only a non-negative stored value restores an expiration date; otherwise it stays null
        // and isTokenExpired reports false.
        long expiresIn = Preferences.getLong(app, PREF_KEY_EXPIRES_IN);
        if (expiresIn > -1) {
            tokenExpirationDate = new Date(expiresIn);
        }
    }

    @Override
    public String getToken() {
        return tokenData != null ? tokenData.getAccessToken() : null;
    }

    @Override
    public boolean isAuthSkipped() {
        return isAuthSkipped;
    }

    @Override
    public void skipAuth() {
        // The flag is persisted before clear() runs, so skipping also drops any stored phone and
        // token.
        isAuthSkipped = true;
        Preferences.setAuthSkipped(app, isAuthSkipped);
        clear();
    }

    @Override
    public boolean isTokenExpired() {
        if (isAuthSkipped())
            return false;
        // A missing token or a missing expiry counts as not expired; only a known expiry in the
        // past returns true.
        return tokenData != null && tokenExpirationDate != null &&
                Calendar.getInstance().getTime().after(tokenExpirationDate);
    }

    @Override
    public boolean isPinLocked() {
        // The temporary lock lapses on its own once the clock passes lockPinUntil, and the
        // permanent flag is tracked separately.
        return lockPinUntil != null && Calendar.getInstance().getTime().before(lockPinUntil);
    }

    @Override
    public boolean isPinLockedPermanently() {
        return lockPermanently;
    }

    @Override
    public Date pinLockedUntil() {
        return lockPinUntil;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        // Changes only memory; the phone reaches Preferences in saveToken, after a successful
        // login.
        this.phone = phone;
    }

    /**
     * Leaves isAuthSkipped, the PIN-lock fields and the stored VIN untouched.
     */
    public void clear() {
        phone = null;
        tokenData = null;
        tokenExpirationDate = null;

        Preferences.saveUserPhone(app, null);
        DbUtils.saveItem(null, DB_KEY_TOKEN);
    }

    /**
     * Returns true if phone is registered otherwise false
     */
    @Override
    public Single<Boolean> isPhoneRegistered(String phone) {
        // The phone is stored before the request runs, so checkSms and checkPin use it even if the
        // request fails.
        this.phone = phone;
        PhoneRequest phoneRequest = new PhoneRequest(phone);
        // A completed registration means the number was new, giving false; 409 maps to true, and
        // any other error passes through.
        return dmApi.registerUser(phoneRequest)
                .subscribeOn(Schedulers.io())
                .andThen(Single.just(false))
                .onErrorResumeNext(throwable -> {
                    if (Utils.isErrorWithCode(throwable, 409)) {
                        return Single.just(true);
                    } else {
                        return Single.error(throwable);
                    }
                });
    }

    @Override
    public Single<Boolean> checkSms(String otp) {
        return checkPassword(otp, "otp");
    }

    @Override
    public Single<Boolean> checkPin(String pin) {
        return checkPassword(pin, "pin");
    }

    /**
     * grantType picks "otp" or "pin" login, and the username comes from the phone field, so a
     * phone must be set first.
     */
    private Single<Boolean> checkPassword(String password, String grantType) {
        UserData userData = new UserData();
        userData.setGrant_type(grantType);
        userData.setUsername(phone);
        userData.setPassword(password);

        return dmApi.getAuthToken(userData)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::saveToken)
                .map(tokenData -> true)
                .onErrorResumeNext(throwable -> {
                    // A 401 or 403 turns into false rather than an error, after the PIN-lock
                    // details are refreshed from the response body. If the body parses but carries
                    // no PinLock, the earlier lock values stay as they were.
                    if (isError401(throwable)) {
                        Type type = new TypeToken<ErrorResponse<PinLock>>() {
                        }.getType();
                        // The whole error body is read into a string before parsing.
                        String json = IOUtils.toString(((HttpException) throwable).response().errorBody().byteStream());
                        try {
                            ErrorResponse<PinLock> errorResponse = gson.fromJson(json, type);
                            PinLock pinLock = errorResponse.getError();
                            if (pinLock != null) {
                                lockPinUntil = pinLock.getLockedUntil();
                                lockPermanently = pinLock.isLockedPermanently();
                            }
                        } catch (Exception e) {
                            // error when deserializing
                            lockPinUntil = null;
                            lockPermanently = false;
                        }
                        return Single.just(false);
                    } else {
                        return Single.error(throwable);
                    }
                });
    }

    @Override
    public Single<Boolean> updateToken() {
        UserData userData = new UserData();
        userData.setGrant_type("refresh_token");
        // Needs a token saved earlier, because the refresh token is read from tokenData.
        userData.setRefreshToken(tokenData.getRefreshToken());

        return dmApi.getAuthToken(userData)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::saveToken)
                .map(tokenData -> true)
                .onErrorResumeNext(throwable -> {
                    // A rejected refresh emits false so the caller can fall back to a full login;
                    // other failures pass through.
                    if (isError401(throwable)) {
                        return Single.just(false);
                    }
                    return Single.error(throwable);
                });
    }

    @Override
    public Completable forgotPin() {
        // Reuses the VIN stored by the most recent forgotPin(vin) call.
        PhoneRequest request = new PhoneRequest(phone, vin);
        return dmApi.reactivateUser(request)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> forgotPin(String vin) {
        this.vin = vin;
        PhoneRequest request = new PhoneRequest(phone, vin);
        return dmApi.reactivateUser(request)
                .subscribeOn(Schedulers.io())
                .andThen(Single.just(true))
                .onErrorResumeNext(throwable -> {
                    // A 403 answer yields false, and any other failure passes through as an error.
                    if (Utils.isErrorWithCode(throwable, 403)) {
                        return Single.just(false);
                    }
                    return Single.error(throwable);
                });
    }

    /**
     * Runs from doOnSuccess on the io scheduler. Expiry is the current time plus expiresIn; for
     * example, 3,600,000 ms gives a time one hour from now. A successful login also persists the
     * phone and cancels any earlier skip.
     */
    private void saveToken(TokenData tokenData) {
        this.tokenData = tokenData;
        DbUtils.saveItem(tokenData, DB_KEY_TOKEN);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, (int) tokenData.getExpiresIn().getTotalMilliseconds());
        tokenExpirationDate = calendar.getTime();
        Preferences.saveLong(app, PREF_KEY_EXPIRES_IN, calendar.getTimeInMillis());
        Preferences.saveUserPhone(app, phone);

        isAuthSkipped = false;
        Preferences.setAuthSkipped(app, isAuthSkipped);
    }

    /**
     * Treats 401 and 403 alike.
     */
    private boolean isError401(Throwable throwable) {
        return Utils.isErrorWithCode(throwable, 401) ||
                Utils.isErrorWithCode(throwable, 403);
    }
}
