/*
 * Exposes the insurance service with its reply wrappers removed. Provider lists and field sections
 * are taken out of their Body holders, an order reply is reduced to its policy id, and the price
 * calculation is returned as is. The Retrofit service is built once from the endpoint, locale, key
 * and the two pass values, which the one-argument Builder method leaves null.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import java.util.List;

import remoto.library.api.model.InsuranceCalculate;
import remoto.library.api.model.InsuranceOrder;
import remoto.library.api.model.InsuranceProvider;
import remoto.library.api.model.InsuranceProviderSection;

class ProviderInsurance implements ApiInsurance {

	private RetrofitInsurance service;

	//--------------------------------------------------------------------------
	ProviderInsurance(String endPoint, String locale, String apiKey, String pass, String passSalt) {
		service = ServiceInsurance.getService(endPoint, locale, apiKey, pass, passSalt);
	}

	@Override
	public Observable<List<InsuranceProvider>> insuranceProviders() {
		return service
				.insuranceProviders()
				.flatMap(providers -> Observable.just(providers.getList()));
	}

	@Override
	public Observable<List<InsuranceProviderSection>> insuranceProviderFields(String providerId) {
		return service
				.insuranceProviderFields(providerId)
				.flatMap(sections -> Observable.just(sections.getList()));
	}

	@Override
	public Observable<InsuranceCalculate> insuranceCalculate(InsuranceOrder order) {
		return service.insuranceCalculate(order);
	}

	@Override
	public Observable<String> insuranceOrderMake(InsuranceOrder order) {
		return service
				.insuranceOrderMake(order)
				.flatMap(make -> Observable.just(make.getPolicyId()));
	}
}
