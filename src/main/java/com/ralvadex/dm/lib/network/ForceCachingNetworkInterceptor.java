package com.ralvadex.dm.lib.network;

import android.content.Context;

import com.ralvadex.dm.lib.sys.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * <pre>
 *      Описание:   [Класс для переопределения заголовка Cache-Control для сетевого ответа]
 * </pre>
 */

public class ForceCachingNetworkInterceptor implements Interceptor {
    private Context context;
    private RetrofitCacheManager cacheManager;

    public ForceCachingNetworkInterceptor(Context context, RetrofitCacheManager cacheManager) {
        this.context = context;
        this.cacheManager = cacheManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        Response.Builder builder = originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Expires");
        originalResponse = builder.build();

        // As in CustomRequestInterceptor, isOnline returning 0 is treated as offline. Since
        // max-age is in seconds, 5000 keeps the entry fresh for about 83 minutes.
        if (Utils.isOnline(context) != 0 && cacheManager.isContainsFullUrl(chain.request().url().toString())) {

            originalResponse = originalResponse.newBuilder()
                    .header("Cache-Control", "private, max-age=5000")
                    .build();
        }
        return originalResponse;
    }
}
