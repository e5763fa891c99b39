/*
 * Computes the Authorization value once and adds it to every request through an interceptor.
 */
package remoto.library.api.server;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

/**
 * Builds the support desk API; every call signs in with the agent's email and API token.
 */
class ServiceZendesk {

    static RetrofitZendesk getService(String baseUrl, String locale, String login, String pass) {
        // For API-token sign-in the user name is the login plus "/token"; Credentials.basic gives
        // "Basic " followed by the Base64 of "user:pass".
        String credentials = Credentials.basic(login + "/token", pass);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header(RemotoApi.HEADER_AUTHORIZATION, credentials).build()))
                .build();
        return ServiceRemoto.getRetrofit(baseUrl, locale, null, RemotoApi.TIMEOUT_DEFAULT, client)
                .create(RetrofitZendesk.class);
    }
}
