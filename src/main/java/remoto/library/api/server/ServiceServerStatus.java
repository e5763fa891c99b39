/*
 * Builds a RetrofitServerStatus service on a fresh plain OkHttpClient with no API key, extra
 * headers or custom certificate.
 */
package remoto.library.api.server;

import okhttp3.OkHttpClient;

class ServiceServerStatus {

    static RetrofitServerStatus getService(String baseUrl, String locale) {
        return ServiceRemoto.getRetrofit(baseUrl, locale, null, RemotoApi.TIMEOUT_DEFAULT, new OkHttpClient())
                .create(RetrofitServerStatus.class);
    }
}
