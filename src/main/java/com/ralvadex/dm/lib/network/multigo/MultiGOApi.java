/*
 * Retrofit interface for the station service. Each method maps a relative path constant to a GET
 * request, with ids and tokens passed as path or query parameters. Every call except setBrandIcon
 * returns an RxJava Observable of a Gson-parsed response. The rand from getRand feeds getToken,
 * and the token that comes back is then passed to the other calls.
 */
package com.ralvadex.dm.lib.network.multigo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MultiGOApi {

    String GET_RAND = "rand";
    String GET_TOKEN = "init";
    String GET_AZS_LIST = "gnp";
    String GET_SET_FILTER = "sf";
    String GET_SET_FIELDS_LIST = "set/flds";
    String GET_BRANDS = "get/brands";
    String GET_SERVICES = "get/services";
    String GET_BRAND_ICON ="brand/icon/{brand_id}/{primary_prefix}/{secondary_prefix}";
    String GET_AZS = "pi/{poi_id}";
    String GET_AZS_COMMENTS = "poi/get/comments/{poi_id}";

    @GET(GET_RAND)
    Observable<Rand> getRand(@Query("client_id") String clientId);

    @GET(GET_TOKEN)
    Observable<Token> getToken(@Query("rand") String rand, @Query("device_id") String deviceId, @Query("hash") String hash);

    /**
     * Takes the whole query as a map so that optional parameters can be left out; getAZSList in
     * the facade fills it.
     */
    @GET(GET_AZS_LIST)
    Observable<AZSList> getAZSLIst(@QueryMap Map<String, String> params);

    @GET(GET_SET_FILTER)
    Observable<EmptyResponse> setFilter(@Query("token") String token, @Query("vf") String vf, @Query("vfkey") String vfKey);

    @GET(GET_SET_FIELDS_LIST)
    Observable<EmptyResponse> setFields(@Query("token") String token, @Query("flist") String vf, @Query("flkey") String flKey);

    @GET(GET_BRANDS)
    Observable<MultigoList<Brand>> getBrands(@Query("token") String brand);

    @GET(GET_SERVICES)
    Observable<MultigoList<IdNamePair>> getServices(@Query("token") String token);

    @GET(GET_AZS)
    Observable<MultigoObj> getAZS(@Path("poi_id") String id, @Query("token") String token);

    @GET(GET_AZS_COMMENTS)
    Observable<MultigoList<Comment>> getAZSComments(@Path("poi_id") String id, @Query("token") String token);

    /**
     * Returns the raw body as a Call, unlike the other calls that return Observable.
     */
    @GET(GET_BRAND_ICON)
    Call<ResponseBody> setBrandIcon(@Path("brand_id") String brand_id,
                              @Path("primary_prefix") String primaryPrefix,
                              @Path("secondary_prefix") String secondaryPrefix,
                              @Query("token") String token);
}
