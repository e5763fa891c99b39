/*
 * Declares the insurance calls, each returning an Observable: list the providers, fetch one
 * provider's field sections by id, calculate a result from an InsuranceOrder, and place an order,
 * which emits a String.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import java.util.List;

import remoto.library.api.model.InsuranceCalculate;
import remoto.library.api.model.InsuranceOrder;
import remoto.library.api.model.InsuranceProvider;
import remoto.library.api.model.InsuranceProviderSection;

public interface ApiInsurance {

	Observable<List<InsuranceProviderSection>> insuranceProviderFields(String insuranceId);
	Observable<String> insuranceOrderMake(InsuranceOrder insuranceOrder);
	Observable<List<InsuranceProvider>> insuranceProviders();
	Observable<InsuranceCalculate> insuranceCalculate(InsuranceOrder params);

}
