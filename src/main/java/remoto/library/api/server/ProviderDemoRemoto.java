/*
 * Serves every ApiRemoto call from raw resources bundled with the library instead of a server, for
 * the demo mode that RemotoApi switches to. Each read method ignores its arguments and asks
 * DemoRemoto.getModel for one model class and one fixed R.raw resource, so repeated calls give the
 * same data. Location, sensors, state and statistics are all taken from the single
 * device_information model, and the two update calls complete without doing anything.
 */
package remoto.library.api.server;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import remoto.library.R;
import remoto.library.api.model.ActivateDevice;
import remoto.library.api.model.ActivationStatus;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceInformation;
import remoto.library.api.model.DeviceLocation;
import remoto.library.api.model.DeviceSensors;
import remoto.library.api.model.DeviceSettings;
import remoto.library.api.model.DeviceState;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.api.model.Purpose;
import remoto.library.api.model.RoutePath;
import remoto.library.api.model.Vehicle;

class ProviderDemoRemoto implements ApiRemoto {

	/**
	 * Set once in the constructor and used by every read method, directly or through
	 * deviceInformation.
	 */
	private DemoRemoto service;

	//--------------------------------------------------------------------------
	ProviderDemoRemoto(Context context) {
		// Only a Context is needed, since no endpoint or key is used for demo data.
		service = new DemoRemoto(context);
	}

	@Override
	public Observable<DeviceInformation> deviceInformation(
			String deviceId,
			Map<String, String> parameters) {
		// deviceId and parameters are ignored, so every device gets the same information, and the
		// four part getters below see exactly this data.
		return service.getModel(DeviceInformation.class, R.raw.device_information);
	}

	@Override
	public Observable<ActivationStatus> activateDevice(ActivateDevice activate) {
		// The three activation calls each return a different resource (activation_status,
		// activation_status_step_1, activation_status_step_2), so a caller stepping through
		// activate, status and continue sees a different stage at each step, whatever ids it
		// passes.
		return service.getModel(ActivationStatus.class, R.raw.activation_status);
	}

	@Override
	public Observable<ActivationStatus> activationStatus(String activationId) {
		return service.getModel(ActivationStatus.class, R.raw.activation_status_step_1);
	}

	@Override
	public Observable<ActivationStatus> activateDeviceContinue(
			String activationId,
			Vehicle vehicleImei) {
		return service.getModel(ActivationStatus.class, R.raw.activation_status_step_2);
	}

	@Override
	public Observable<DeviceFeed> deviceFeed(
			String deviceId,
			String from,
			String to,
			int levelOfDetails) {
		// The range and level of detail are ignored; deviceAggregateFeed and deviceEvents return
		// this same device_feed resource.
		return service.getModel(DeviceFeed.class, R.raw.device_feed);
	}

	@Override
	public Observable<RoutePath> routePath(String deviceId, String refId) {
		return service.getModel(RoutePath.class, R.raw.route);
	}

	@Override
	public Observable<DeviceStatistics> routeStatistics(
			String deviceId,
			String refId) {
		// Route statistics reuse the hourly_chart resource that hourlyStatistics returns, so both
		// give identical data.
		return service.getModel(DeviceStatistics.class, R.raw.hourly_chart);
	}

	@Override
	public Observable<DeviceStatistics> dailyStatistics(
			String deviceId,
			String from,
			String to) {
		// from and to are ignored; the whole daily_chart resource is returned each time.
		return service.getModel(DeviceStatistics.class, R.raw.daily_chart);
	}

	@Override
	public Observable<DeviceStatistics> hourlyStatistics(
			String deviceId,
			String from) {
		return service.getModel(DeviceStatistics.class, R.raw.hourly_chart);
	}

	@Override
	public Observable<DeviceSettings> deviceSettings(String deviceId) {
		return service.getModel(DeviceSettings.class, R.raw.device_settings);
	}

	@Override
	public Completable updateSettings(String deviceId, DeviceSettings settings) {
		// Completes at once; the settings are not stored, so a later deviceSettings call still
		// returns the unchanged device_settings resource.
		return Completable.complete();
	}

	@Override
	public Observable<DeviceFeed> deviceAggregateFeed(String deviceId, String from, String to, int page, int pageCount) {
		return service.getModel(DeviceFeed.class, R.raw.device_feed);
	}

	@Override
	public Observable<DeviceFeed> deviceEvents(String deviceId, String from, String to) {
		return service.getModel(DeviceFeed.class, R.raw.device_feed);
	}

	@Override
	public Observable<DeviceLocation> deviceLocation(String deviceId) {
		// Location, sensors, state and statistics are the parts of device_information, as the
		// live provider selects them from the device's information.
		return deviceInformation(deviceId, null).map(DeviceInformation::getLocation);
	}

	@Override
	public Observable<DeviceSensors> deviceSensors(String deviceId) {
		// Null parameters are fine because deviceInformation ignores them. RxJava 2 allows no null
		// items, so if the resource has no sensors, map ends the stream with an error rather than
		// emitting nothing.
		return deviceInformation(deviceId, null).map(DeviceInformation::getSensors);
	}

	@Override
	public Observable<ResponseBody> routeImage(String deviceId, String refId, int width, int height) {
		// No route image ships with the demo data, so this returns null instead of an Observable.
		return null;
	}

	@Override
	public Observable<DeviceState> deviceState(String deviceId) {
		return deviceInformation(deviceId, null).map(DeviceInformation::getState);
	}

	@Override
	public Observable<DeviceStatistics> deviceStatistics(String deviceId, String timeFrom) {
		// timeFrom is ignored; the statistics are whatever the device_information resource holds.
		return deviceInformation(deviceId, null).map(DeviceInformation::getStatistics);
	}

	@Override
	public Completable updateRoutePurpose(String deviceId, String refId, Purpose purpose) {
		// Completes at once without storing anything, as updateSettings does.
		return Completable.complete();
	}
}
