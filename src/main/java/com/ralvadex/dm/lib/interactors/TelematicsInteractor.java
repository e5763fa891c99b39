/*
 * Declares what a telematics client can read about one device and its vehicle. Each getter returns
 * an ObservableDataSource for one kind of device data, and the remaining methods change settings,
 * fetch car info and reset or clear state.
 */
package com.ralvadex.dm.lib.interactors;

import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.sys.ObservableDataSource;

import io.reactivex.Completable;
import io.reactivex.Observable;

import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceInformation;
import remoto.library.api.model.DeviceLocation;
import remoto.library.api.model.DeviceSensors;
import remoto.library.api.model.DeviceSettings;
import remoto.library.api.model.DeviceState;
import remoto.library.api.model.DeviceStatistics;

public interface TelematicsInteractor {

    ObservableDataSource<DeviceFeed> getDeviceFeed();
    ObservableDataSource<DeviceSensors> getDeviceSensors();
    ObservableDataSource<DeviceInformation> getDeviceInformation();
    ObservableDataSource<DeviceLocation> getDeviceLocation();
    ObservableDataSource<DeviceState> getDeviceState();
    ObservableDataSource<DeviceSettings> getSettings();
    ObservableDataSource<DeviceStatistics> getDeviceStatistics();
    ObservableDataSource<UserVehicle> getUserVehicle();
    /**
     * Returns a Completable, so callers learn only whether the update finished or failed.
     * getCarInfo below emits untyped Object values.
     */
    Completable updateSettings(DeviceSettings settings);
    Observable<Object> getCarInfo();
    void resetData();
    void clear();
}
