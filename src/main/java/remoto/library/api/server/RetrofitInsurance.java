/*
 * Declares the four insurance calls. Two are GETs for the provider list and for one provider's
 * fields, and two are POSTs that send an InsuranceOrder body, one for a price and one to place the
 * order. The paths start with a slash, so they resolve from the host root.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import remoto.library.api.model.InsuranceCalculate;
import remoto.library.api.model.InsuranceOrder;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface RetrofitInsurance {

	@GET("/api/1/insurance/providers")
	Observable<BodyInsuranceProvider> insuranceProviders();

	@GET("/api/1/insurance/providerFields")
	Observable<BodyInsuranceProviderSection> insuranceProviderFields(@Query("ProviderId") String providerId);

	@POST("/api/1/insurance/calculate")
	Observable<InsuranceCalculate> insuranceCalculate(@Body InsuranceOrder order);

	@POST("/api/1/insurance/makeOrder")
	Observable<BodyInsuranceOrderMake> insuranceOrderMake(@Body InsuranceOrder order);
}
