/*
 * Implements ApiRemoto against the live server through the Retrofit service built from the
 * endpoint, locale, key and OkHttpClient. Most calls pass through unchanged. The location,
 * sensors, state and statistics calls all use the same device information request, with a select
 * parameter naming the part wanted, and unwrap that part from the reply. The aggregate feed is
 * reshaped so that each item's events follow it in one flat list.
 */
package remoto.library.api.server;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import remoto.library.api.model.ActivateDevice;
import remoto.library.api.model.ActivationStatus;
import remoto.library.api.model.AggregateEventItem;
import remoto.library.api.model.BeginningOfTimeItem;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.DeviceInformation;
import remoto.library.api.model.DeviceLocation;
import remoto.library.api.model.DeviceSensors;
import remoto.library.api.model.DeviceSettings;
import remoto.library.api.model.DeviceState;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.api.model.Purpose;
import remoto.library.api.model.RoutePath;
import remoto.library.api.model.Vehicle;

class ProviderRemoto implements ApiRemoto {

	private RetrofitRemoto service;

	//--------------------------------------------------------------------------
	ProviderRemoto(String endPoint, String locale, String apiKey, OkHttpClient client) {
		service = ServiceRemoto.getService(endPoint, locale, apiKey, client);
	}

	@Override
	public Observable<DeviceInformation> deviceInformation(
			String deviceId,
			Map<String, String> parameters) {
		// The caller's parameters go out as given; the single-part methods below build their own.
		return service.deviceInformation(deviceId, parameters);
	}

	@Override
	public Observable<DeviceSensors> deviceSensors(String deviceId) {
		return service
				.deviceInformation(deviceId, getSelectors("sensors"))
				.flatMap(device -> Observable.just(device.getSensors()));
	}

	@Override
	public Observable<DeviceState> deviceState(String deviceId) {
		return service
				.deviceInformation(deviceId, getSelectors("state"))
				.flatMap(device -> Observable.just(device.getState()));
	}

	@Override
	public Observable<DeviceStatistics> deviceStatistics(String deviceId, String timeFrom) {
		// Unlike the other single-part calls, statistics need a second parameter, so the map is
		// built here: select=statistics plus statisticsFrom set to timeFrom.
		Map<String, String> params = new HashMap<>();
		params.put("select", "statistics");
		params.put("statisticsFrom", timeFrom);
		return service
				.deviceInformation(deviceId, params)
				.flatMap(device -> Observable.just(device.getStatistics()));
	}

	@Override
	public Observable<DeviceLocation> deviceLocation(String deviceId) {
		return service
				.deviceInformation(deviceId, getSelectors("location"))
				.flatMap(device -> Observable.just(device.getLocation()));
	}

	@Override
	public Observable<ActivationStatus> activateDevice(ActivateDevice activate) {
		return service.activateDevice(activate);
	}

	@Override
	public Observable<ActivationStatus> activationStatus(String activationId) {
		return service.activationStatus(activationId);
	}

	@Override
	public Observable<ActivationStatus> activateDeviceContinue(
			String activationId,
			Vehicle vehicleImei) {
		return service.activateDeviceContinue(activationId, vehicleImei);
	}

	@Override
	public Observable<DeviceFeed> deviceFeed(
			String deviceId,
			String from,
			String to,
			int detailsLevel) {
		return service.deviceFeed(deviceId, from, to, detailsLevel);
	}

	@Override
	public Observable<DeviceFeed> deviceAggregateFeed(
			String deviceId,
			String from,
			String to,
			int page,
			int pageSize) {
		return service
				.deviceAggregateFeed(deviceId, from, to, page, pageSize)
				.map(feed -> {
					// The flat list keeps the server's order, with each item followed by its own
					// events: item A with events e1, e2 and item B with none become A, e1, e2, B.
					List<DeviceFeedItem> deviceDetailedFeed = new ArrayList<>();
					for (DeviceFeedItem item : feed.getItems()) {
						deviceDetailedFeed.add(item);
						// Items with null or empty events are added alone, and so is any
						// BeginningOfTimeItem even when it carries events; their events are not
						// expanded.
						if (item.getEvents() == null
								|| item.getEvents().size() <= 0
								|| item instanceof BeginningOfTimeItem) {
							continue;
						}
						for (AggregateEventItem event : item.getEvents()) {
							// Each event is changed in place to record its parent's refId and
							// type, since once flattened it no longer sits inside that item.
							event.setParentRefId(item.getRefId());
							event.setParentType(item.getType());
							deviceDetailedFeed.add(event);
						}
					}
					// Only the flat list is passed on to the new DeviceFeed.
					return new DeviceFeed(deviceDetailedFeed);
				});
	}

	@Override
	public Observable<DeviceFeed> deviceEvents(String deviceId, String from, String to) {
		return service.deviceEvents(deviceId, from, to);
	}

	@Override
	public Observable<ResponseBody> routeImage(
			String deviceId,
			String refId,
			int width,
			int height) {
		return service.routeImage(deviceId, refId, width, height);
	}

	@Override
	public Observable<RoutePath> routePath(String deviceId, String refId) {
		return service.routePath(deviceId, refId);
	}

	@Override
	public Observable<DeviceStatistics> routeStatistics(String deviceId, String refId) {
		return service.routeStatistics(deviceId, refId);
	}

	@Override
	public Observable<DeviceStatistics> dailyStatistics(String deviceId, String from, String to) {
		return service.dailyStatistics(deviceId, from, to);
	}

	@Override
	public Observable<DeviceStatistics> hourlyStatistics(String deviceId, String from) {
		return service.hourlyStatistics(deviceId, from);
	}

	@Override
	public Observable<DeviceSettings> deviceSettings(String deviceId) {
		return service.deviceSettings(deviceId);
	}

	@Override
	public Completable updateSettings(String deviceId, DeviceSettings settings) {
		return service.updateSettings(deviceId, settings);
	}

	@Override
	public Completable updateRoutePurpose(String deviceId, String refId, Purpose purpose) {
		return service.updateRoutePurpose(deviceId, refId, purpose);
	}

	private Map<String, String> getSelectors(String... values) {
		Map<String, String> map = new HashMap<>();
		for (String value : values) {
			// Each value is put under the same key, select. The callers here pass one value each,
			// which gives a one-entry map such as select=state.
			map.put("select", value);
		}
		return map;
	}
}
