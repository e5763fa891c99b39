/*
 * Adds common headers to every outgoing OkHttp request: the API key, API version 5, a JSON content
 * type and an Accept-Language taken from the locale string resource. When a tech-support store is
 * present, it runs the app check while no status is known and throws UnsupportedVersionException
 * if the app is reported unsupported. With an auth repository it attaches a bearer token,
 * refreshes an expired token under a lock, and picks a Cache-Control value from
 * RetrofitCacheManager's cacheable URLs and current connectivity. On a 401 or 403 it refreshes the
 * token once and replays the request.
 */
package com.ralvadex.dm.lib.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.repositories.TechSupportStore;
import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 * Описание:   Кастомный интерсептор запросов, добавляющий базовые параметры.
 * </pre>
 */

public class CustomRequestInterceptor implements Interceptor {

    /**
     * Either repository may be null. A null tech-support store sends the request with only the
     * base headers, and a null auth repository skips token and cache handling.
     */
    private final AuthRepository authRepository;
    private final TechSupportStore techSupportRepository;
    private final RetrofitCacheManager retrofitCacheManager;

    public CustomRequestInterceptor(AuthRepository authRepository, TechSupportStore techSupportRepository,
                                    @NonNull RetrofitCacheManager retrofitCacheManager) {
        this.authRepository = authRepository;
        this.techSupportRepository = techSupportRepository;
        this.retrofitCacheManager = retrofitCacheManager;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        boolean isTokenExpiredBefore;
        Request request = chain.request();
        Context context = DmApplication.getStaticContext();
        // The header calls replace any value the caller set under these names, and method(...)
        // keeps the original verb and body.
        Request.Builder builder = request.newBuilder()
                .header("x-api-key", Settings.API_KEY)
                .header("x-api-version", "5")
                .header("Content-Type", "application/json")
                .header("Accept-Language", context.getString(R.string.locale))
                .method(request.method(), request.body());

        // Without a tech-support store, the app check, auth, cache and connectivity steps are all
        // skipped.
        if (techSupportRepository == null) {
            return chain.proceed(builder.build());
        }

        //AppCheck
        if (techSupportRepository.getAppCheckingStatus() == null) {
            // The lock and the second null test keep concurrent requests from running checkApp at
            // the same time. Errors are swallowed, so this request goes on, and a later request
            // tries again while the status is still null.
            synchronized (techSupportRepository) {
                if (techSupportRepository.getAppCheckingStatus() == null) {
                    try {
                        techSupportRepository.checkApp().blockingGet();
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        if (techSupportRepository.isAppUnsupported()) {
            // Being a RuntimeException, this propagates out of the call instead of being turned
            // into a response.
            throw new UnsupportedVersionException(techSupportRepository.getAppCheckingStatus());
        }

        //Auth
        if (authRepository != null) {
            if (!authRepository.isAuthSkipped() && authRepository.getToken() != null) {
                // addHeader is used here, but the later refreshes use header(...), so a refreshed
                // token replaces this value instead of adding a second Authorization line.
                builder.addHeader("Authorization",
                        "Bearer " + authRepository.getToken());
            }

            synchronized (authRepository) {
                // The flag records whether this request already tried a refresh, and the 401/403
                // branch reads it to avoid refreshing twice. A failed refresh is ignored and the
                // old header is kept.
                isTokenExpiredBefore = authRepository.isTokenExpired();
                if (isTokenExpiredBefore) {
                    try {
                        authRepository.updateToken().blockingGet();
                        builder.header("Authorization",
                                "Bearer " + authRepository.getToken());
                    } catch (Throwable ignore) {
                    }
                }

            }

            // For a URL marked @Cache, being offline sends "only-if-cached", so OkHttp answers
            // from its cache or with 504. Being online sends "no-cache", which forces
            // revalidation. Any other URL gets "must-revalidate".
            if (retrofitCacheManager.isContainsFullUrl(request.url().toString())) {
                if (Utils.isOnline(context) == 0) {
                    builder.header("Cache-Control", "private, only-if-cached");
                } else {
                    builder.header("Cache-Control", "no-cache");
                }
            } else {
                builder.header("Cache-Control", "private, must-revalidate");
            }

            Response response = chain.proceed(builder.build());

            if (response.code() != 401 && response.code() != 403) {
                // Offline plus 504 is the case where the cache-only lookup found nothing, and it
                // is reported as NoConnectivityException. Every other code apart from 401 and 403
                // is returned as is.
                if (Utils.isOnline(context) == 0 && response.code() == 504) {
                    throw new NoConnectivityException();
                } else {
                    return response;
                }
            }

            if (isTokenExpiredBefore){
                //Значит была попытка обновить токен до этого. Его можно не обновлять снова, а вернуть сразу
                return response;
            }

            // There is only one retry. If updateToken reports false or throws, the first 401/403
            // response is returned. Otherwise the new token replaces the Authorization header and
            // the request is sent again.
            try {
                boolean isTokenUpdated;
                synchronized (authRepository) {
                    isTokenUpdated = authRepository.updateToken().blockingGet();
                }

                if (!isTokenUpdated) {
                    //Вернем исходный ответ с ошибкой
                    return response;
                }

                builder.header("Authorization",
                        "Bearer " + authRepository.getToken());

                return chain.proceed(builder.build());
            } catch (Throwable throwable) {
                return response;
            }
        } else {
            // No Cache-Control header is set on this path, so being offline ends the call before
            // any network attempt.
            if (Utils.isOnline(context) == 0) {
                throw new NoConnectivityException();
            } else {
                return chain.proceed(builder.build());
            }
        }
    }
}
