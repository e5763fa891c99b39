/*
 * Declares calls to search users by external id, create a ticket and update a user. Paths start
 * with a slash, so they resolve from the base URL's host root. Wrapping the body in Response emits
 * it for any HTTP status, so callers read the code instead of receiving an error.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.ZendeskReg;
import remoto.library.api.model.ZendeskUserInfo;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface RetrofitZendesk {

    @GET("/users/search.json")
    Observable<ZendeskUserInfo> zendeskUsersSearch(@Query("external_id") String customerId);

    @POST("/tickets.json")
    Observable<Response<ResponseBody>> zendeskTicketRegister(@Body ZendeskReg tickets);

    @PUT("/users/{id}.json")
    Observable<Response<ResponseBody>> zendeskUsersSet(@Path("id") String customerId, @Body BodyZendeskUser bodyZendeskUser);
}
