/*
 * Holds the telematics data sources for one device. Each is an ObservableDataSource over a remote
 * request run on the io scheduler, except the vehicle profile, which comes from the app's own API.
 * The device number is read from preferences when the lazily created singleton is built and again
 * on each resetData. Getters return the stored source, or, when none is stored, build a fresh one
 * without keeping it. updateSettings writes changes to the server and then pushes a merged copy
 * into the settings source.
 */
package com.ralvadex.dm.lib.stores.telematics;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.Preferences;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import remoto.library.RemotoLib;
import remoto.library.api.model.DeviceFeed;
import remoto.library.api.model.DeviceInformation;
import remoto.library.api.model.DeviceLocation;
import remoto.library.api.model.DeviceSensors;
import remoto.library.api.model.DeviceSettings;
import remoto.library.api.model.DeviceState;
import remoto.library.api.model.DeviceStatistics;
import remoto.library.api.server.ApiRemoto;

public class TelematicsStore implements TelematicsInteractor {
    private static TelematicsStore instance;

    /**
     * Read from preferences in the constructor and on every updateDataSources call; every remote
     * request addresses this device.
     */
    private String deviceNumber;

    private ObservableDataSource<UserVehicle>       userVehicleSource;
    private ObservableDataSource<DeviceState>       deviceStateSource;
    private ObservableDataSource<DeviceStatistics>  deviceStatisticsSource;
    private ObservableDataSource<DeviceLocation>    deviceLocationSource;
    private ObservableDataSource<DeviceInformation> deviceInformationSource;
    private ObservableDataSource<DeviceSensors>     deviceSensorsSource;
    private ObservableDataSource<DeviceFeed>        deviceFeedSource;
    private ObservableDataSource<DeviceSettings>    settingsSource;


    private ApiRemoto apiRemoto;

    public static synchronized TelematicsStore getInstance() {
        if( instance == null ) {
            instance = new TelematicsStore();
        }

        return instance;
    }

    /**
     * getRestartedSettings calls updateDataSources before it returns, so every source field is
     * filled during construction, including a replacement for the state source assigned just
     * before. The assignments after it replace the settings, location, vehicle and sensor sources
     * with direct requests. The information, statistics and feed sources keep the versions built
     * by updateDataSources.
     */
    private TelematicsStore() {
        initApi( );

        deviceNumber = Preferences.getDeviceNumber( DmApplication.getApp( ) );
        deviceStateSource = getRestartedDeviceState();
        settingsSource = getRestartedSettings();
        deviceLocationSource = getRestartedDeviceLocation();
        userVehicleSource = getRestartedUserVehicle();
        deviceSensorsSource = getRestartedDeviceSensors();
    }

    /**
     * Takes the remote API client from RemotoLib; each device-source builder calls this again if
     * the client is still null.
     */
    private void initApi( ) {
        apiRemoto = RemotoLib.getApi( ).remoto( );
    }

    private ObservableDataSource<DeviceState> getRestartedDeviceState() {
        if( apiRemoto == null ) {
            initApi( );
        }

        return new ObservableDataSource<>( apiRemoto.deviceState( deviceNumber ).subscribeOn( Schedulers.io() ) );
    }

    private ObservableDataSource<DeviceSettings> getRestartedSettings( ) {
        if( apiRemoto == null ) {
            initApi( );
        }

        // Rebuilds all sources, settingsSource included, before this method returns yet another
        // settings source.
        updateDataSources( );

        return new ObservableDataSource<>( apiRemoto.deviceSettings( deviceNumber ).subscribeOn( Schedulers.io() ) );
    }

    private ObservableDataSource<DeviceLocation> getRestartedDeviceLocation() {
        if( apiRemoto == null ) {
            initApi( );
        }

        return new ObservableDataSource<>( apiRemoto.deviceLocation( deviceNumber ).subscribeOn( Schedulers.io() ) );
    }

    private ObservableDataSource<UserVehicle>   getRestartedUserVehicle( ) {
        // Unlike the device sources, this one applies no subscribeOn; the vehicle ID comes from
        // preferences.
        return new ObservableDataSource<>(DmApplication.getApp().getApi().getVehicleProfile(Preferences.getTelematicsCarID(DmApplication.getApp())));
    }

    private ObservableDataSource<DeviceSensors> getRestartedDeviceSensors() {
        if( apiRemoto == null ) {
            initApi( );
        }

        return new ObservableDataSource<>( apiRemoto.deviceSensors( deviceNumber ).subscribeOn( Schedulers.io() ) );
    }

    /**
     * When the field is null, each call builds a new source and does not store it.
     */
    @Override public ObservableDataSource<DeviceState> getDeviceState() {
        if( deviceStateSource == null ) {
            return getRestartedDeviceState();
        }

        return deviceStateSource;
    }

    @Override public ObservableDataSource<DeviceSettings> getSettings( ) {
        if( settingsSource == null ) {
            return getRestartedSettings();
        }
        return settingsSource;
    }

    /**
     * Copies the current settings value and applies updateBy with the given settings, but sends
     * only the given settings to the server. After the server call completes, on the main thread,
     * the merged copy becomes the value of the settings source.
     */
    @Override public Completable updateSettings( DeviceSettings settings ) {
        DeviceSettings oldSettings = new DeviceSettings( getSettings().getValue() );
        oldSettings.updateBy( settings );

        return apiRemoto.updateSettings( deviceNumber, settings )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .doOnComplete( () -> getSettings().updateValue( oldSettings ) );
    }

    @Override public ObservableDataSource<DeviceLocation> getDeviceLocation() {
        if( deviceLocationSource == null ) {
            return getRestartedDeviceLocation();
        }
        return deviceLocationSource;
    }

    @Override public ObservableDataSource<UserVehicle> getUserVehicle() {
        if( userVehicleSource == null ) {
            return getRestartedUserVehicle();
        }

        return userVehicleSource;
    }

    /**
     * Set only by updateDataSources, which the constructor runs through getRestartedSettings.
     */
    @Override public ObservableDataSource<DeviceStatistics> getDeviceStatistics() {
        return deviceStatisticsSource;
    }

    @Override public ObservableDataSource<DeviceSensors> getDeviceSensors() {
        if( deviceSensorsSource == null ) {
            return getRestartedDeviceSensors();
        }

        return deviceSensorsSource;
    }

    @Override public ObservableDataSource<DeviceFeed> getDeviceFeed() {
        return deviceFeedSource;
    }

    @Override public ObservableDataSource<DeviceInformation> getDeviceInformation() {
        return deviceInformationSource;
    }

    /**
     * Zip waits until all five sources have emitted and pairs their items in order. It emits a new
     * placeholder Object for each complete set and drops the items themselves. It reads the fields
     * directly, so the getters' null handling does not apply here.
     */
    @Override public Observable<Object> getCarInfo( ) {
        return Observable.zip( userVehicleSource.getObservable( ), deviceStateSource.getObservable( ), deviceStatisticsSource.getObservable( ),
                deviceSensorsSource.getObservable( ), deviceLocationSource.getObservable( ), (userVehicle, deviceState, deviceStatistics, deviceSensors, deviceLocation) -> new Object());
    }

    /**
     * Rebuilds every source with a freshly read device number; callers holding earlier sources
     * keep those.
     */
    @Override public void resetData() {
        updateDataSources();
    }

    private void updateDataSources() {
        deviceNumber = Preferences.getDeviceNumber( DmApplication.getApp( ) );
        settingsSource = new ObservableDataSource<>( apiRemoto.deviceSettings( deviceNumber ).subscribeOn( Schedulers.io() ) );

        Map<String, String> params = new HashMap<>( );
        // The select=location parameter goes to both information requests below; the location
        // source then maps each result through getLocation.
        params.put( "select", "location" );

        deviceInformationSource = new ObservableDataSource<>( apiRemoto.deviceInformation( deviceNumber, params ).subscribeOn( Schedulers.io() ) );
        deviceLocationSource = new ObservableDataSource<>( apiRemoto.deviceInformation( deviceNumber, params ).subscribeOn( Schedulers.io() ).map( DeviceInformation::getLocation ) );
        userVehicleSource = new ObservableDataSource<>(DmApplication.getApp().getApi().getVehicleProfile(Preferences.getTelematicsCarID(DmApplication.getApp())));
        deviceStateSource = new ObservableDataSource<>(RemotoLib.getApi().remoto().deviceState(deviceNumber).subscribeOn( Schedulers.io() ));
        // Statistics cover the span from the date getFormatLastFirstWeekDay gives to the date
        // getFormatDate gives, both formatted yyyyMMdd.
        deviceStatisticsSource = new ObservableDataSource<>(RemotoLib.getApi().remoto().dailyStatistics(deviceNumber, new DateHelper.Builder().getFormatLastFirstWeekDay("yyyyMMdd"), new DateHelper.Builder().getFormatDate("yyyyMMdd")).subscribeOn( Schedulers.io() ));
        deviceSensorsSource = new ObservableDataSource<>(RemotoLib.getApi().remoto().deviceSensors(deviceNumber).subscribeOn( Schedulers.io() ));
        deviceFeedSource = new ObservableDataSource<>(RemotoLib.getApi().remoto().deviceFeed(deviceNumber, null, null, 20).subscribeOn( Schedulers.io() ));
    }

    /**
     * Drops the singleton reference, so the next getInstance builds a new store with fresh
     * sources.
     */
    @Override public void clear( ) {
        instance = null;
    }
}
