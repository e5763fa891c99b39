/*
 * Exposes each server API group, a base and a demo ApiRemoto, and a setDemo flag.
 */
package remoto.library.api.server;

interface Api {

	ApiRemoto baseRemoto();
	ApiRemoto demoRemoto();

	ApiRemoto remoto();
	ApiZendesk zendesk();
	ApiOrders orders();
	ApiGeocode geocode();
	ApiInfinityCa infinityCa();
	ApiServerStatus serverStatus();
	ApiGpsRuamc gpsRuamc();
	ApiInsurance insurance();

	void setDemo(boolean isDemo);

}
