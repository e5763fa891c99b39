/*
 * Runs the second activation step for the device number passed in the arguments, looping until the
 * server reports ACTIVATED. The first render uses the ActivationStatus from the arguments.
 * Engine-on and engine-off states show an instruction and poll activationStatus. Each poll result
 * finishes, calls activateDeviceContinue when the device can continue, or polls again after 5000
 * ms. The continue result goes back through switchStatusState, so polling and continuing
 * alternate. On activation the car is saved as a telematics car and CarActivity opens. The host
 * must be an ActivateDeviceActivity that already holds the chosen vehicle, and the arguments need
 * "device_number" and "activation_status".
 */
package com.ralvadex.dm.lib.fragments.activation;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvadex.dm.lib.ActivateDeviceActivity;
import com.ralvadex.dm.lib.CarActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.fragments.BaseFragment;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.ActivationNetworkErrorHandler;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Preferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import remoto.library.RemotoLib;
import remoto.library.api.model.ActivationStatus;
import remoto.library.api.model.Vehicle;

public class RegistrationDeviceContinueFragment extends BaseFragment {

    private ProgressBar mProgressBar;
    private TextView mStatus;
    private ImageView mIcon;
    /**
     * Captured in onCreateView and used by enableTelematics for the vehicle id.
     */
    private UserVehicle userVehicle;

    /**
     * The bundle must carry "device_number" and a serializable "activation_status", as
     * RegistrationDeviceFragment supplies.
     */
    public static RegistrationDeviceContinueFragment newInstance(Bundle bundle) {
        RegistrationDeviceContinueFragment registrationDeviceContinueFragment = new RegistrationDeviceContinueFragment();
        registrationDeviceContinueFragment.setArguments(bundle);
        return registrationDeviceContinueFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_device_continue, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner's indeterminate drawable is tinted with MULTIPLY mode.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.progress_bar_connect_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        mStatus = (TextView) view.findViewById(R.id.tvStatus);
        mIcon = (ImageView) view.findViewById(R.id.ivIcon);
        userVehicle = ((ActivateDeviceActivity)getActivity()).getUserVehicle();
        // Statuses other than the engine states and ACTIVATED leave the layout's default text and
        // spinner, and no request starts.
        switchStatusState((ActivationStatus)getArguments().getSerializable("activation_status"));

        return view;
    }

    private void activateDevice() {
        // This local copy is read from the host at call time and shadows the field.
        UserVehicle userVehicle = ((ActivateDeviceActivity)getActivity()).getUserVehicle();

        registerLongLiveSubscription(
                RemotoLib
                        .getApi()
                        .remoto()
                        .activateDeviceContinue(
                                getArguments().getString("device_number"),
                                new Vehicle(userVehicle.getModel().getId(), userVehicle.getYear().toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(activationStatus -> {
                            if (activationStatus.getStatus() == ActivationStatus.Status.ACTIVATED) {
                                // The vehicle list reload is awaited before the status reaches
                                // onNext, so the store is refreshed before enableTelematics opens
                                // the car screen.
                                UserStore.getInstance().getUserVehiclesDataSource().reloadData().blockingFirst();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultDisposable<ActivationStatus>(getActivity(), new ActivationNetworkErrorHandler(getActivity())) {
                            @Override
                            public void onNext(ActivationStatus value) {
                                // Engine states start another poll here, so this call keeps the
                                // loop going; any other non-activated status ends it with no
                                // change on screen.
                                switchStatusState(value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the spinner is hidden and no further poll or retry is
                                // started here; the rest is left to the default handling.
                                enabledViewVisibility(mProgressBar, false);
                                super.onError(e);
                            }
                        })
        );
    }

    private void getActivationStatus() {
        registerLongLiveSubscription(RemotoLib
                .getApi()
                .remoto()
                .activationStatus(getArguments()
                        .getString("device_number"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<ActivationStatus>(getActivity(), new ActivationNetworkErrorHandler(getActivity())) {
                    @Override
                    public void onNext(ActivationStatus activationStatus) {
                        // ACTIVATED is checked before isCanBeContinued, so an activated device is
                        // never sent through the continue call.
                        if (activationStatus.getStatus() == ActivationStatus.Status.ACTIVATED) {
                            enableTelematics();
                        } else if (activationStatus.isCanBeContinued()) {
                            activateDevice();
                        } else {
                            // Poll the status again until the device can continue
                            if(getView() != null) {
                                // Polling stops once the view is gone, because there is no view to
                                // post on, or once the screen is left before the next poll.
                                getView().postDelayed(() -> {
                                    if (isAdded()) getActivationStatus();
                                }, 5000);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        enabledViewVisibility(mProgressBar, false);
                        super.onError(e);
                    }
                })
        );
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    private void enabledViewVisibility(View view, boolean enabled) {
        if (enabled) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void switchStatusState(ActivationStatus activationStatus) {
        // Only these three statuses are handled; each engine state also triggers a status poll.
        if (activationStatus.getStatus() == ActivationStatus.Status.ENGINE_SHOULD_BE_ON) {
            mIcon.setImageResource(R.drawable.ic_key_big);
            mStatus.setText(R.string.start_engine_to_find_car);
            getActivationStatus();
        } else if (activationStatus.getStatus() == ActivationStatus.Status.ENGINE_SHOULD_BE_OFF) {
            mIcon.setImageResource(R.drawable.ic_car_speed_big);
            mStatus.setText(R.string.stop_engine_if_needed);
            getActivationStatus();
        } else if (activationStatus.getStatus() == ActivationStatus.Status.ACTIVATED) {
            enableTelematics();
        }
    }

    private void enableTelematics() {
        enabledViewVisibility(mProgressBar, false);
        mIcon.setImageResource(R.drawable.ic_connected_big);
        mStatus.setText(getString(R.string.car_is_connected));
        // The device number comes from the arguments and the master flag is passed as true.
        Preferences.addTelematicsCar(getContext(), userVehicle.getId(), getArguments().getString("device_number"), true);
        // The 2000 ms delay leaves the connected message visible before the car screen opens,
        // unless the screen is left in the meantime.
        getView().postDelayed(() -> {
            if (!isAdded()) return;
            Intent intent = new Intent(getActivity(), CarActivity.class);
            startActivity(intent);
            getActivity().finish();
        }, 2000);
    }

}
