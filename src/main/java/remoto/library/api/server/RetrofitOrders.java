/*
 * Declares two POST requests: one fetches brand models with no body, and one sends an Order and
 * returns the raw Response.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.Order;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface RetrofitOrders {

	@POST("/api/ExternalOrder/GetModels/")
	Observable<BodyBrandModels> models();

	@POST("/api/ExternalOrder/MakeOrder/")
	Observable<Response<ResponseBody>> orderMake(@Body Order order);
}
