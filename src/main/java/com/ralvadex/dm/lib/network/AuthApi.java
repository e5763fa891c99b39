package com.ralvadex.dm.lib.network;

import com.ralvadex.dm.lib.domain.auth.PhoneRequest;
import com.ralvadex.dm.lib.domain.auth.TokenData;
import com.ralvadex.dm.lib.domain.auth.UserData;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <pre>
 *      Описание:   Интерфейс REST-запросов, связанных с аутентификацией
 * </pre>
 */

public interface AuthApi {

    /**
     * Регистрация пользователя.
     *
     * @param registerRequest Данные пользователя.
     * @return Успех или ошибка запроса.
     */
    @POST("register")
    Completable registerUser(@Body PhoneRequest registerRequest);

    /**
     * Реактивация пользователя.
     *
     * @param registerRequest Данные пользователя.
     * @return Успех или ошибка запроса.
     */
    @POST("register/reactivation")
    Completable reactivateUser(@Body PhoneRequest registerRequest);

    /**
     * Получение токена от сервера.
     *
     * @param user Данные пользователя.
     * @return Токен.
     */
    @POST("auth/token")
    Single<TokenData> getAuthToken(@Body UserData user);
}
