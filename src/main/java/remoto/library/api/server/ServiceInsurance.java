package remoto.library.api.server;

import okhttp3.OkHttpClient;

/**
 * Builds the insurance API on the same Retrofit setup as the main API.
 */
class ServiceInsurance {

    static RetrofitInsurance getService(String baseUrl, String publicKey, String privateKey,
                                        String customerId, String deviceNumber) {
        // Uses a 30000 ms (30 s) timeout value and a plain OkHttp client, which getRetrofit
        // gives the timeout and the API key.
        return ServiceRemoto.getRetrofit(baseUrl, publicKey, privateKey, RemotoApi.TIMEOUT_DEFAULT, new OkHttpClient())
                .create(RetrofitInsurance.class);
    }
}
