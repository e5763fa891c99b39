/*
 * Declares the device telematics HTTP calls as a Retrofit interface, which ServiceRemoto turns
 * into a working proxy. Each call returns an RxJava 2 type that sends its request once subscribed.
 * Every path here is relative, so it is appended to the base URL's path. Each {name} placeholder
 * is filled from the matching @Path argument after URL-encoding. Calls that return data emit one
 * Gson-parsed object, and PATCH calls return Completable, which only signals success or failure.
 */
package remoto.library.api.server;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import remoto.library.api.model.ActivateDevice;
import remoto.library.api.model.ActivationStatus;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceInformation;
import remoto.library.api.model.DeviceSettings;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.api.model.Purpose;
import remoto.library.api.model.RoutePath;
import remoto.library.api.model.Vehicle;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

interface RetrofitRemoto {

    @POST("telematics/activation")
    Observable<ActivationStatus> activateDevice(@Body ActivateDevice activation);

    @GET("telematics/activation/{device-number}")
    Observable<ActivationStatus> activationStatus(@Path("device-number") String deviceNumber);

    /**
     * Finishes activation for a device number by posting the Vehicle as the JSON body, while
     * activationStatus reads the state under the same path.
     */
    @POST("telematics/activation/{device-number}/continue")
    Observable<ActivationStatus> activateDeviceContinue(@Path("device-number") String deviceNumber, @Body Vehicle vehicle);

    /**
     * Each map entry becomes one query parameter, so an empty map sends none; Retrofit rejects a
     * null key or value.
     */
    @GET("telematics/devices/{device-number}")
    Observable<DeviceInformation> deviceInformation(@Path("device-number") String deviceNumber, @QueryMap Map<String, String> options);

    @PATCH("telematics/devices/{device-number}/settings")
    Completable updateSettings(@Path("device-number") String deviceNumber,
                               @Body DeviceSettings deviceSettings);

    @GET("telematics/devices/{device-number}/settings")
    Observable<DeviceSettings> deviceSettings(@Path("device-number") String deviceNumber);

    /**
     * A null from or till is left out of the query, but take is an int and is always sent, e.g.
     * take 20 with both dates null gives feed?take=20.
     */
    @GET("telematics/devices/{device-number}/feed")
    Observable<DeviceFeed> deviceFeed(@Path("device-number") String deviceNumber,
                                                      @Query("from") String from,
                                                      @Query("till") String till,
                                                      @Query("take") int take);

    /**
     * A null actionType leaves the filter out, and refId picks the feed entry whose events are
     * read.
     */
    @GET("telematics/devices/{device-number}/feed/{ref-id}/events")
    Observable<DeviceFeed> deviceEvents(@Path("device-number") String deviceNumber,
                                                      @Path("ref-id") String refId,
                                                      @Query("actionType") String actionType);

    /**
     * purpose is sent here as a plain int query value, whereas updateRoutePurpose sends a Purpose
     * object as the body.
     */
    @GET("telematics/devices/{device-number}/feed/aggregate")
    Observable<DeviceFeed> deviceAggregateFeed(@Path("device-number") String deviceNumber,
                                               @Query("from") String from,
                                               @Query("till") String till,
                                               @Query("take") int take,
                                               @Query("purpose") int purpose);

    @GET("telematics/devices/{device-number}/feed/{ref-id}/statistics")
    Observable<DeviceStatistics> routeStatistics(@Path("device-number") String deviceNumber,
                                                  @Path("ref-id") String refId);

    /**
     * Both dates fill one path segment joined by a hyphen, so start "a" and end "b" give
     * statistics/daily/a-b.
     */
    @GET("telematics/devices/{device-number}/statistics/daily/{start-date}-{end-date}")
    Observable<DeviceStatistics> dailyStatistics(@Path("device-number") String deviceNumber,
                                                 @Path("start-date") String startTime,
                                                 @Path("end-date") String endTime);

    @GET("telematics/devices/{device-number}/statistics/hourly/{date}")
    Observable<DeviceStatistics> hourlyStatistics(@Path("device-number") String deviceNumber,
                                                  @Path("date") String date);

    /**
     * Completable completes on a 2xx reply and errors with the HTTP failure otherwise, since no
     * body is read.
     */
    @PATCH("telematics/devices/{device-number}/feed/{route-id}")
    Completable updateRoutePurpose(@Path("device-number") String deviceNumber,
                                   @Path("route-id") String routeId,
                                   @Body Purpose purpose);

    /**
     * Width 300 and height 200 give image/300x200; ResponseBody hands back the raw bytes without
     * Gson, and the caller must close it.
     */
    @GET("telematics/devices/{device-number}/routes/{route-id}/image/{width}x{height}")
    Observable<ResponseBody> routeImage(@Path("device-number") String deviceNumber,
                               @Path("route-id") String routeId,
                               @Path("width") int width,
                               @Path("height") int height);

    @GET("telematics/devices/{device-number}/feed/{route-id}/path")
    Observable<RoutePath> routePath(@Path("device-number") String deviceNumber,
                               @Path("route-id") String routeId);
}
