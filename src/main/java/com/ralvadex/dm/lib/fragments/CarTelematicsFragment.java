/*
 * Shows live vehicle readings (engine speed, road speed, fuel level, outside temperature and
 * central-lock state) in a set of indicator frames. On resume, updateInfo asks the store once for
 * the user's vehicle to decide which frames to show. It then fills the views from the store's
 * cached sensor values and starts a timer loop that requests fresh sensor data for the stored
 * device number every UPDATE_PERIOD seconds. Each response is applied by initInfo on the main
 * thread, and onPause stops the loop. The view fields are bound in onViewCreated and must exist
 * before any of these methods touch them.
 */
package com.ralvadex.dm.lib.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.TelematicsNetworkErrorHandler;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import remoto.library.api.model.DeviceSensors;
import remoto.library.api.server.RemotoApi;
import remoto.library.utils.Log;

import retrofit2.Response;

/**
 * This is Indicator Car telematics fragment
 */
public class CarTelematicsFragment extends BaseFragment {
    private static final String TAG = "CarTelematicsFragment";
    /**
     * Seconds to wait after each poll round is issued before starting the next; because the
     * callable only starts a request, requests begin roughly every 15 seconds however long the
     * network takes.
     */
    private static final int UPDATE_PERIOD = 15;
    /**
     * Model-name prefixes for the first brand group, matched with startsWith so any suffix after a
     * prefix still passes.
     */
    private static final String MERCEDES_BENZ_B_CLASSES = "B-";
    private static final String MERCEDES_BENZ_A_CLASS = "A-Class";
    private static final String MERCEDES_BENZ_B_CLASS = "B-Class";
    private static final String MERCEDES_BENZ_C_CLASS = "C-Class";
    private static final String MERCEDES_BENZ_E_CLASS = "E-Class";
    private static final String MERCEDES_BENZ_A_CLASSES = "A-";
    private static final String MERCEDES_BENZ_C_CLASSES = "C-";
    private static final String MERCEDES_BENZ_E_CLASSES = "E-";
    private static final String MERCEDES_BENZ_GLA = "GLA";
    private static final String MERCEDES_BENZ_GLC = "GLC";
    private static final String MERCEDES_BENZ_GLE = "GLE";
    private static final String MERCEDES_BENZ_CITAN = "Citan";
    private static final String MERCEDES_BENZ_VITO = "Vito";
    /**
     * Model-name prefixes for the second brand group; the two spellings here cover one model
     * written two ways.
     */
    private static final String KIA_CEED = "Ceed";
    private static final String KIA_CEED_ALTERNATIVE = "Cee'd";
    private static final String KIA_SPORTAGE = "Sportage";
    private static final String KIA_SORENTO = "Sorento";
    private static final String KIA_RIO = "Rio";
    /**
     * Compared with equals against the brand name, so case and spacing must match exactly.
     */
    private static final String KIA = "KIA";

    TelematicsStore telematicStore = TelematicsStore.getInstance();
    /**
     * Read once when the fragment object is constructed, so a device number saved to preferences
     * later is not used by this instance's requests.
     */
    private String deviceNumber = Preferences.getDeviceNumber(DmApplication.getApp());
    TextView rpm;
    TextView speed;
    TextView fuelLevel;
    TextView outerTemperature;
    AppCompatImageView ivCentalLock;
    TextView centalLock;
    private FrameLayout flSpeed;
    private FrameLayout flRpm;
    private FrameLayout flFuelLevel;
    private FrameLayout flCentalLock;
    private FrameLayout flOuterTemperature;
    /**
     * Null until the first store emission arrives; updateInfo uses that null to decide whether to
     * subscribe for it, and the brand checks dereference it, so setIndicatorsAvailability may only
     * run after it is set.
     */
    private UserVehicle userVehicle;

    /**
     * Handle of the polling loop; it is replaced on each updateInfo and disposed in onPause, so
     * one loop at most runs while the fragment is resumed.
     */
    private Disposable timerSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_telematic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        flRpm = (FrameLayout) view.findViewById(R.id.rpm_frame_layout);
        flSpeed = (FrameLayout) view.findViewById(R.id.speed_frame_layout);
        flFuelLevel = (FrameLayout) view.findViewById(R.id.fuel_frame_layout);
        flOuterTemperature = (FrameLayout) view.findViewById(R.id.outer_temp_frame_layout);
        flCentalLock = (FrameLayout) view.findViewById(R.id.central_lock_frame_layout);
        centalLock = (TextView) view.findViewById(R.id.centalLock);
        rpm = (TextView) view.findViewById(R.id.rpm);
        speed = (TextView) view.findViewById(R.id.speed);
        fuelLevel = (TextView) view.findViewById(R.id.fuelLevel);
        outerTemperature = (TextView) view.findViewById(R.id.outerTemperature);
        ivCentalLock = (AppCompatImageView) view.findViewById(R.id.image_view_central_lock);

    }

    /**
     * In onResume we are updating every {@link #UPDATE_PERIOD} seconds
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling each time the fragment resumes, since onPause disposed the previous
        // loop.
        updateInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the timer loop stops here; a sensor request already started was handed to
        // registerLongLiveSubscription and is not disposed by this method, so its result may still
        // arrive.
        if (timerSubscriber != null && !timerSubscriber.isDisposed())
            timerSubscriber.dispose();
    }

    /**
     * Call this method to be sure that indicators are updated
     */
    public void updateInfo() {
        // Returns early when the fragment is not attached to an activity, because the steps below
        // use the host activity and its views.
        if (!isAdded()) {
            return;
        }
        if (userVehicle == null) {
            loadVehicleInfo();
        }
        // Cached values are shown first so the indicators are filled at once rather than blank
        // until the first network response.
        showCachedDeviceInfo();


        // An earlier loop is disposed before a new one starts, so repeated updateInfo calls don't
        // stack up parallel polls.
        if (timerSubscriber != null && !timerSubscriber.isDisposed()){
            timerSubscriber.dispose();
        }
        // fromCallable runs loadDeviceSensors and completes; repeatWhen turns each completion into
        // a UPDATE_PERIOD-second timer and resubscribes when it fires. The first request goes out
        // at subscribe time, the next at about 15 s, then 30 s, and so on until disposed, with
        // each request's network work on the io scheduler set inside loadDeviceSensors.
        timerSubscriber = Observable.fromCallable(() -> {
            loadDeviceSensors();
            return true;
        }).repeatWhen(completed -> completed.concatMap(o -> Observable.timer(UPDATE_PERIOD, TimeUnit.SECONDS))).subscribe();
    }

    private void loadVehicleInfo() {
        // Results are delivered on the main thread because the handler assigns the field and
        // changes view visibility; on error it only logs, leaving userVehicle null so the next
        // updateInfo subscribes again.
        registerLongLiveSubscription(telematicStore.getUserVehicle().getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userVehicle -> {
                    this.userVehicle = userVehicle;
                    setIndicatorsAvailability();
                }, this::infoUpdateError));
    }

    /**
     * Each branch only sets its frames to VISIBLE, and frames not named in a branch keep their
     * existing visibility. The first brand group wins if both checks could pass. A vehicle
     * matching neither group gets engine speed, road speed and outside temperature.
     */
    private void setIndicatorsAvailability() {
        if(areMercedesIndicatorsDisplayed()) {
            flRpm.setVisibility(View.VISIBLE);
            flSpeed.setVisibility(View.VISIBLE);
            flFuelLevel.setVisibility(View.VISIBLE);
            flCentalLock.setVisibility(View.VISIBLE);
        } else if (areKiaIndicatorsDisplayed()) {
            flRpm.setVisibility(View.VISIBLE);
            flSpeed.setVisibility(View.VISIBLE);
            flFuelLevel.setVisibility(View.VISIBLE);
            flOuterTemperature.setVisibility(View.VISIBLE);
        } else {
            flRpm.setVisibility(View.VISIBLE);
            flSpeed.setVisibility(View.VISIBLE);
            flOuterTemperature.setVisibility(View.VISIBLE);
        }
    }

    private boolean areMercedesIndicatorsDisplayed() {
        // The brand test is delegated to UIUtils, then the model name must begin with one of the
        // listed prefixes; startsWith is case-sensitive, so a name written in lowercase fails. The
        // model, its brand and its name must all be non-null.
        return UIUtils.isMercedes(userVehicle.getModel().getBrand())
                && (userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_A_CLASS)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_B_CLASS)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_C_CLASS)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_E_CLASS)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_A_CLASSES)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_B_CLASSES)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_C_CLASSES)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_E_CLASSES)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_GLA)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_GLC)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_GLE)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_CITAN)
                || userVehicle.getModel().getName().startsWith(MERCEDES_BENZ_VITO));
    }

    private boolean areKiaIndicatorsDisplayed() {
        // Unlike the check above, the brand is matched here by exact name equality rather than by
        // a helper.
        return userVehicle.getModel().getBrand().getName().equals(KIA)
                && (userVehicle.getModel().getName().startsWith(KIA_SORENTO)
                || userVehicle.getModel().getName().startsWith(KIA_SPORTAGE)
                || userVehicle.getModel().getName().startsWith(KIA_RIO)
                || userVehicle.getModel().getName().startsWith(KIA_CEED)
                || userVehicle.getModel().getName().startsWith(KIA_CEED_ALTERNATIVE));
    }

    private void showCachedDeviceInfo() {
        // Reads the store's last value without subscribing; nothing is shown when the store holds
        // no value yet.
        if (telematicStore.getDeviceSensors().getValue() != null)
            initInfo(telematicStore.getDeviceSensors().getValue());
    }

    private void loadDeviceSensors() {
        // Each call builds a new one-shot request for the device number captured at construction
        // and registers it as its own subscription; responses are moved to the main thread because
        // onNext writes to views.
        registerLongLiveSubscription(RemotoApi.getInstance().remoto().deviceSensors(deviceNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<DeviceSensors>(getBaseActivity(),
                        new TelematicsNetworkErrorHandler(getBaseActivity()) {
                            @Override
                            protected boolean handleError(Response response) {
                                // suppress error for 404 code
                                if (response.code() == 404) return true;
                                // Every other status code falls through to the parent handler's
                                // default processing.
                                return super.handleError(response);
                            }
                        }) {
                    @Override
                    public void onNext(DeviceSensors deviceSensors) {
                        // The log entry is written first, then initInfo writes the parsed readings
                        // to the views.
                        infoUpdateSuccessful();
                        initInfo(deviceSensors);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        infoUpdateError(throwable);
                    }
                }));
    }

    private void initInfo(DeviceSensors deviceSensors) {
        // The %d patterns need integer-typed getters; a non-integral value would make
        // String.format throw at runtime.
        rpm.setText(String.format(Locale.getDefault(), "%d rpm",
                deviceSensors.getEngineRPM()));
        // The unit label appended to the pattern is picked by Utils.isMetricSystem, and the number
        // is whatever Utils.formatDistanceFromKm returns for the reported speed.
        speed.setText(String.format(Locale.getDefault(), "%d "
                        + getString(Utils.isMetricSystem() ? R.string.car_km_h : R.string.car_mph),
                Utils.formatDistanceFromKm(deviceSensors.getSpeed())));
        // %% prints a literal percent sign, so a level of 42 shows as "42 %".
        fuelLevel.setText(String.format(Locale.getDefault(), "%d %%",
                deviceSensors.getFuelLevel()));

        // When the sensor data has no door block, the lock text and icon both keep what they
        // showed before.
        if (deviceSensors.getDoors() != null) {
            centalLock.setText(deviceSensors.getDoors().isCentralLock() ? R.string.ActivityCarStatus_CentralLockStatusLocked : R.string.ActivityCarStatus_CentralLockStatusUnlocked);
            ivCentalLock.setImageResource(deviceSensors.getDoors().isCentralLock() ? R.drawable.ic_central_locked : R.drawable.ic_central_unlocked);
        }
        // Temperature is always labelled in degrees Celsius, whatever unit system the speed uses.
        outerTemperature.setText(String.format(Locale.getDefault(), "%d \u00B0C",
                deviceSensors.getOuterTemperature()));
    }

    private void infoUpdateSuccessful() {
        // Both values are read fresh from preferences, so they can differ from the deviceNumber
        // field used for the request.
        Log.logStr(TAG, "infoUpdateSuccessful CarID " + Preferences.getTelematicsCarID(getContext()));
        Log.logStr(TAG, "infoUpdateSuccessful DevNumber " + Preferences.getDeviceNumber(getContext()));
    }

    private void infoUpdateError(Throwable throwable) {
        // Only logs; no message is shown to the user from here.
        Log.logStr(TAG, throwable.getLocalizedMessage());
    }

    /**
     * @param hidden parameter describes whether or not this fragment is hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
