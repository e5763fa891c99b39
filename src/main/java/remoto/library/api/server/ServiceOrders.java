package remoto.library.api.server;

import okhttp3.OkHttpClient;

/**
 * Builds the external orders API; every call carries the API key.
 */
class ServiceOrders {

    static RetrofitOrders getService(String baseUrl, String locale, String apiKey) {
        return ServiceRemoto.getRetrofit(baseUrl, locale, apiKey, RemotoApi.TIMEOUT_DEFAULT, new OkHttpClient())
                .create(RetrofitOrders.class);
    }
}
