/*
 * Builds the Retrofit client for MultiGOApi and wraps the calls that need extra work: token
 * hashing, assembling the station list query, and building brand icon URLs. Dates in responses are
 * parsed with the pattern yyyy-MM-dd'T'HH:mm:ss. Other calls go straight through getApi.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.ralvadex.dm.lib.sys.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MultiGOApiFacade {

    public static String SEC_KEY = "YOUR_SEC_KEY";

    public static String CLIENT_ID = "YOUR_CLIENT_ID";

    MultiGOApi api;
    private String baseUrl;

    public MultiGOApiFacade(String baseUrl, OkHttpClient httpClient) {
        this.baseUrl = baseUrl;

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        api = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build()
                .create(MultiGOApi.class);
    }

    public MultiGOApi getApi() {
        return api;
    }

    public Observable<Token> getToken(String rand, String deviceId, String cliendId, String appKey) {
        // The hash is the lowercased MD5 of the client id, device id, rand and app key joined in
        // that order; a different order gives a different hash.
        String hash = Utils.md5(cliendId + deviceId + rand + appKey).toLowerCase();
        return api.getToken(rand, deviceId, hash);
    }

    public Observable<AZSList> getAZSList(String token, float lat, float lng,int limit,int skip, String vf_key, String fl_key) {
        Map<String, String> params = new HashMap<String, String>();
        if(token!= null)
            params.put("token",token);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        // A negative limit or skip, such as -1, leaves that parameter out of the query, while 0 is
        // still sent.
        if(limit > -1)
            params.put("limit", String.valueOf(limit));
        if(skip > -1)
            params.put("skip", String.valueOf(skip));
        // vf_key and fl_key are left out when null.
        if(vf_key != null)
            params.put("vfkey", vf_key);
        if(fl_key != null)
            params.put("flkey", fl_key);
        return api.getAZSLIst(params);
    }

    public String getBrandUrl(String token, int brandId, String fuel, String service){
     // Builds the same path as GET_BRAND_ICON by string concatenation; for example, brandId 5,
     // fuel a and service b give baseUrl/brand/icon/5/a/b?token= followed by the token.
     return baseUrl+ "/" +"brand/icon/"+ String.valueOf(brandId)+"/"+ fuel +"/" + service+"?token="+token;
    }
}
