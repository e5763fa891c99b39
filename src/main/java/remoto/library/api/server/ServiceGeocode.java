/*
 * Builds a RetrofitGeocode service on a fresh plain OkHttpClient with no API key; every call makes
 * a new one.
 */
package remoto.library.api.server;

import okhttp3.OkHttpClient;

class ServiceGeocode {

    static RetrofitGeocode getService(String baseUrl, String locale) {
        return ServiceRemoto.getRetrofit(baseUrl, locale, null, RemotoApi.TIMEOUT_DEFAULT, new OkHttpClient())
                .create(RetrofitGeocode.class);
    }
}
