/*
 * Wraps the orders service: models() unwraps the brand list from its body holder, and orderMake
 * returns the raw Response, so callers read the status code and body themselves.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import java.util.List;

import remoto.library.api.model.BrandModels;
import remoto.library.api.model.Order;

import okhttp3.ResponseBody;

import retrofit2.Response;

class ProviderOrders implements ApiOrders {

	private RetrofitOrders service;

	//--------------------------------------------------------------------------
	ProviderOrders(String endPoint, String locale, String apiKey) {
		service = ServiceOrders.getService(endPoint, locale, apiKey);
	}

	@Override
	public Observable<List<BrandModels>> models() {
		return service
				.models()
				.flatMap(models -> Observable.just(models.getList()));
	}

	@Override
	public Observable<Response<ResponseBody>> orderMake(Order order) {
		return service.orderMake(order);
	}
}
