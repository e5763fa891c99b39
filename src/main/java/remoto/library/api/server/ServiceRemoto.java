/*
 * Builds Retrofit clients: getService makes the RetrofitRemoto proxy, and getRetrofit is also
 * called directly to build other interfaces. Each client reuses the caller's OkHttp client with
 * its own timeouts and an optional API key header. It reads JSON through Gson with custom readers
 * for feed items, dates and time spans, and returns RxJava 2 types.
 */
package remoto.library.api.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.TimeSpan;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class ServiceRemoto {

    /**
     * Fills in RemotoApi.TIMEOUT_DEFAULT as the connect, read and write timeout.
     */
    static RetrofitRemoto getService(String baseUrl, String publicKey, String privateKey, OkHttpClient client) {
        return getService(baseUrl, publicKey, privateKey, RemotoApi.TIMEOUT_DEFAULT, client);
    }

    static RetrofitRemoto getService(String baseUrl, String publicKey, String privateKey, long timeoutMillis, OkHttpClient client) {
        return getRetrofit(baseUrl, publicKey, privateKey, timeoutMillis, client)
                .create(RetrofitRemoto.class);
    }

    /**
     * Every service built here shares the same JSON rules from createGson and adapts calls to
     * RxJava 2 types. Its calls wait the timeout given and carry the API key, which callers pass
     * as privateKey, when there is one.
     */
    static Retrofit getRetrofit(String baseUrl, String publicKey, String privateKey, long timeoutMillis, OkHttpClient client) {
        // newBuilder leaves the passed client unchanged while sharing its connection pool and
        // dispatcher; one value sets all three timeouts, so 30000 gives 30 s for each.
        OkHttpClient.Builder keyed = client.newBuilder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        // With a null key no interceptor is added and requests go out without the header.
        if (privateKey != null) {
            // header() replaces any value of that name already on the request, so each call
            // carries a single key.
            keyed.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header(RemotoApi.HEADER_API_KEY, privateKey).build()));
        }
        // Retrofit requires a base URL that has a path to end in a slash, and relative endpoint
        // paths are appended after it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(keyed.build())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The pattern has no zone or milliseconds; Date values are read through JsonDateDeserializer,
     * which is registered for that type.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(DeviceFeedItem.class, new FeedItemJsonDeserializer())
                .registerTypeAdapter(Date.class, new JsonDateDeserializer())
                .registerTypeAdapter(TimeSpan.class, new JsonDurationDeserializer())
                .create();
    }
}
