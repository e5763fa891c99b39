/*
 * Turns coordinates into readable addresses through the Retrofit geocode service, either for one
 * point or for both ends of a route. Each lookup sends the point as a "lat,lng" string along with
 * the device's default country. A reply whose status is not OK becomes an error carrying that
 * status; otherwise the formatted address of the first result is emitted.
 */
package remoto.library.api.server;

import io.reactivex.Observable;

import java.util.Locale;

import remoto.library.api.model.Address;
import remoto.library.api.model.Coordinate;

class ProviderGeocode implements ApiGeocode {

	private RetrofitGeocode service;

	//--------------------------------------------------------------------------
	ProviderGeocode(String endPoint, String locale) {
		service = ServiceGeocode.getService(endPoint, locale);
	}

	@Override
	public Observable<String> address(double lat, double lng) {
		return service
				.address(
						getLatLngStr(lat, lng),
						true,
						Locale.getDefault().getCountry())
				.flatMap(address -> {
					if (!address.getStatus().equalsIgnoreCase("OK")) {
						// Throwing inside flatMap turns the reply into onError, with the status
						// text as the message.
						throw new Exception(address.getStatus());
					}
					return Observable.just(address.getAddressList().get(0).getFormattedAddress());
				});
	}

	@Override
	public Observable<String[]> route(Coordinate crdFrom, Coordinate crdTo) {
		Observable<Address> address1 = service
				.address(getLatLngStr(crdFrom.getLat(), crdFrom.getLng()),
						true,
						Locale.getDefault().getCountry());
		Observable<Address> address2 = service
				.address(getLatLngStr(crdTo.getLat(), crdTo.getLng()),
						true,
						Locale.getDefault().getCountry());
		// zip waits for one reply from each lookup and pairs them. The start's status is checked
		// first, so if both fail the error names the start's status. The array holds the start
		// address at index 0 and the end address at index 1.
		return Observable.zip(address1, address2, (addressFrom, addressTo) -> {
			if (!addressFrom.getStatus().equalsIgnoreCase("OK")) {
				throw new Exception(addressFrom.getStatus());
			}
			if (!addressTo.getStatus().equalsIgnoreCase("OK")) {
				throw new Exception(addressTo.getStatus());
			}
			return new String[] {
					addressFrom.getAddressList().get(0).getFormattedAddress(),
					addressTo.getAddressList().get(0).getFormattedAddress()
			};
		});
	}

	private String getLatLngStr(double lat, double lng) {
		// Locale.US keeps the decimal separator a dot whatever the device locale, and %f prints
		// six decimals: 50.45, 30.52 becomes 50.450000,30.520000.
		return String.format(Locale.US, "%1$f,%2$f", lat, lng);
	}
}
