/*
 * Declares the device calls of the service: activation by phone number, reading a device's
 * information, state, settings, location and sensors, statistics by date, route or range, and
 * feed, event and route data. Reads emit through an Observable, while the settings and route
 * purpose updates are Completables that signal only completion or an error.
 */
package remoto.library.api.server;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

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

public interface ApiRemoto {

	/**
	 * All three activation calls emit an ActivationStatus; the second and third take a phone
	 * number rather than an ActivateDevice object.
	 */
	Observable<ActivationStatus> activateDevice(ActivateDevice device);
	Observable<ActivationStatus> activateDeviceContinue(String phone, Vehicle vehicle);
	Observable<ActivationStatus> activationStatus(String phone);

	/**
	 * The filter map adds key and value criteria next to the device id.
	 */
	Observable<DeviceInformation> deviceInformation(String deviceId, Map<String, String> filter);
	Observable<DeviceState> deviceState(String deviceId);
	Completable updateSettings(String deviceId, DeviceSettings settings);
	Observable<DeviceSettings> deviceSettings(String deviceId);
	Observable<DeviceLocation> deviceLocation(String deviceId);
	Observable<DeviceSensors> deviceSensors(String deviceId);

	Observable<DeviceStatistics> deviceStatistics(String deviceId, String date);
	Observable<DeviceStatistics> routeStatistics(String deviceId, String routeId);
	Observable<DeviceStatistics> hourlyStatistics(String deviceId, String date);
	Observable<DeviceStatistics> dailyStatistics(String deviceId, String from, String to);

	/**
	 * Takes a paging token and a limit on how many items to return; deviceEvents below takes a
	 * last code and a token instead.
	 */
	Observable<DeviceFeed> deviceFeed(String deviceId, String token, String deviceState, int limit);
	/**
	 * Emits the raw ResponseBody for a route image, with the width and height passed as ints.
	 */
	Observable<ResponseBody> routeImage(String deviceId, String routeId, int width, int height);
	Observable<DeviceFeed> deviceEvents(String deviceId, String lastCode, String token);
	Observable<RoutePath> routePath(String deviceId, String routeId);
	Completable updateRoutePurpose(String deviceId, String routeId, Purpose purpose);

	/**
	 * The timezone is passed as an int next to the from and to strings.
	 */
	Observable<DeviceFeed> deviceAggregateFeed(String deviceId, String from, String to, int timezone, int limit);
}
