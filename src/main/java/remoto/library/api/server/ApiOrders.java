/*
 * Declares order calls: placing an Order, which emits the raw HTTP response, and listing brands
 * together with their models.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import java.util.List;

import remoto.library.api.model.BrandModels;
import remoto.library.api.model.Order;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ApiOrders {
	Observable<Response<ResponseBody>> orderMake(Order order);
	Observable<List<BrandModels>> models();
}
