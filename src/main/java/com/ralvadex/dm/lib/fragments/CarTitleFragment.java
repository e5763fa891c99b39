/*
 * Shows a header card for the user's vehicle: photo, brand, model name and year, plus when the
 * telematics device last synced and whether it is online. On resume it subscribes to the store's
 * vehicle observable to fill the text and photo, then starts a loop that requests device state
 * every UPDATE_PERIOD seconds until onPause disposes it. The online status sets the colour of the
 * photo's border, and tapping the card opens the status screen with the vehicle once it has
 * loaded.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.CarStatusActivity;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.ProfileCarActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.TelematicsObserver;
import com.ralvadex.dm.lib.ui.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import remoto.library.api.model.DeviceState;
import remoto.library.api.server.RemotoApi;

public class CarTitleFragment extends BaseFragment {

    /**
     * Seconds between issuing one device-state request and the next.
     */
    private static final int UPDATE_PERIOD = 15;
    TelematicsStore telematicsStore = TelematicsStore.getInstance();
    /**
     * Set only when vehicle info arrives; the tap handler treats null as not yet loaded and does
     * nothing.
     */
    private UserVehicle vehicle;
    /**
     * Captured when the fragment is constructed, so later preference changes are not seen by this
     * instance.
     */
    private String deviceNumber = Preferences.getDeviceNumber(DmApplication.getApp());

    private RoundedImageView roundedImageView;
    private TextView carName;
    private TextView carModel;
    private TextView carYear;
    private TextView carUpdateInfo;
    private Disposable timerSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_title, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        roundedImageView = (RoundedImageView) view.findViewById(R.id.imgCarImage);
        carName = (TextView) view.findViewById(R.id.carName);
        carModel = (TextView) view.findViewById(R.id.carModel);
        carYear = (TextView) view.findViewById(R.id.carYear);
        carUpdateInfo = (TextView) view.findViewById(R.id.carUpdateInfo);

        // Covers images set directly on the view, such as the fallback placeholder; Picasso
        // requests apply their own center crop.
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The whole card is clickable, but the handler ignores taps until vehicle has been set.
        view.setOnClickListener(view1 -> showCarStatus());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Vehicle info is requested again on every resume, before polling for device state starts.
        loadVehicleInfoAndPhoto();
        updateInfo();
    }

    /**
     * Call this method to be sure that indicators are updated
     */
    public void updateInfo() {
        if (!isAdded()) {
            return;
        }

        // Disposing an earlier loop first keeps a single poll running when updateInfo is called
        // repeatedly.
        if (timerSubscriber != null && !timerSubscriber.isDisposed()){
            timerSubscriber.dispose();
        }
        // repeatWhen turns each completion of the callable into a UPDATE_PERIOD-second timer and
        // resubscribes when it fires, so requests go out at subscribe time and then about every 15
        // s.
        timerSubscriber = Observable.fromCallable(() -> {
            loadDeviceState();
            return true;
        }).repeatWhen(completed -> completed.concatMap(o -> Observable.timer(UPDATE_PERIOD, TimeUnit.SECONDS))).subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerSubscriber != null && !timerSubscriber.isDisposed())
            timerSubscriber.dispose();
    }

    private void loadDeviceState() {
        // Each round registers its own one-shot request; state updates are moved to the main
        // thread because they change views.
        registerLongLiveSubscription(RemotoApi.getInstance().remoto().deviceState(deviceNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<DeviceState>(getBaseActivity()) {
                    @Override
                    public void onNext(DeviceState deviceState) {
                        updateDeviceState(deviceState);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        infoUpdateError(throwable);
                    }
                }));
    }

    private void loadVehicleInfoAndPhoto() {
        registerLongLiveSubscription(telematicsStore.getUserVehicle().getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new TelematicsObserver<UserVehicle>(getBaseActivity()) {
                    @Override
                    public void onNext(UserVehicle userVehicle) {
                        // The photo is set before the text fields and the vehicle field.
                        updateVehiclePhoto(userVehicle);
                        updateVehicleInfo(userVehicle);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        infoUpdateError(throwable);
                    }
                }));
    }

    private void updateVehicleInfo(UserVehicle userVehicle) {
        this.vehicle = userVehicle;
        carName.setText(userVehicle.getModel().getBrand().getName());
        carModel.setText(userVehicle.getModel().getName());
        carYear.setText(String.valueOf(userVehicle.getYear()));
    }

    private void updateDeviceState(DeviceState deviceState) {
        carUpdateInfo.setText(getFormattedLastUpdateDate(deviceState.getLastSync()));

        // Any status other than ONLINE gets the orange border, not only an explicit offline value.
        if (deviceState.getStatus() == DeviceState.State.ONLINE)
            roundedImageView.setBorderColor(ContextCompat.getColor(getContext(),R.color.bar_green));
        else
            roundedImageView.setBorderColor(ContextCompat.getColor(getContext(),R.color.orange));
    }

    private void updateVehiclePhoto(UserVehicle userVehicle) {
        // Image source order: the vehicle's own thumbnail URL, then the model's stock image URL,
        // then the bundled placeholder, with each URL null-checked along with its parent object.
        // The placeholder also shows while a Picasso load is pending.
        if (userVehicle.getThumbnail() != null && userVehicle.getThumbnail().getUrl() != null) {
            Picasso.with(getContext())
                    .load(userVehicle.getThumbnail().getUrl())
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.car_photo_placeholder)
                    .into(roundedImageView);
        } else if (userVehicle.getModel() != null && userVehicle.getModel().getImage() != null
                && userVehicle.getModel().getImage().getUrl() != null) {
            Picasso.with(getContext())
                    .load(userVehicle.getModel().getImage().getUrl())
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.car_photo_placeholder)
                    .into(roundedImageView);
        } else {
            roundedImageView.setImageResource(R.drawable.car_photo_placeholder);
        }
    }

    private String getFormattedLastUpdateDate(Date lastSync) {
        // The pattern gives 24-hour time followed by day, month and four-digit year, and the
        // result is inserted into the CarTitleFragment_LastUpdate string resource.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm, dd/MM/yyyy",
                Locale.getDefault());
        return getString(R.string.CarTitleFragment_LastUpdate, format.format(lastSync));
    }

    private void infoUpdateError(Throwable throwable) {
        throwable.getLocalizedMessage();
    }

    private void showCarInfo() {
        if (vehicle == null)
            return;
        Intent intent = new Intent(getActivity(), ProfileCarActivity.class);
        intent.putExtra("car", vehicle);
        // The request code must match the one checked wherever the result is handled.
        startActivityForResult(intent, Settings.ACTIVITY_PROFILE_CAR);

    }

    /**
     * Does nothing until vehicle info has loaded; otherwise it passes the vehicle to the status
     * screen under the extra_car key, which needs UserVehicle to be a type that Intent extras
     * accept.
     */
    private void showCarStatus() {
        if (vehicle == null)
            return;
        Intent intent = new Intent(getActivity(), CarStatusActivity.class);
        intent.putExtra("extra_car", vehicle);
        startActivity(intent);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
