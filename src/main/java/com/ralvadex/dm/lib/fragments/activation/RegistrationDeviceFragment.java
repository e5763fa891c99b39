/*
 * Collects a VIN for the chosen vehicle and sends an activateDevice request with the vehicle id
 * and that VIN. The VIN field is prefilled from the arguments, and the connect button is enabled
 * only while Utils.isVinValid accepts the text. A reply with a device number pushes
 * RegistrationDeviceContinueFragment with the whole ActivationStatus. A not-found reply shows a
 * dialog built from the view_vin_not_correct layout. The single pending request is held in status,
 * and it is disposed on Back and when the view is destroyed. The base activity's progress dialog
 * is shown around the request.
 */
package com.ralvadex.dm.lib.fragments.activation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.fragments.BaseFragment;
import com.ralvadex.dm.lib.sys.ActivationNetworkErrorHandler;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.VinInputView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import remoto.library.RemotoLib;
import remoto.library.api.model.ActivateDevice;
import remoto.library.api.model.ActivationStatus;

import retrofit2.Response;

public class RegistrationDeviceFragment extends BaseFragment {

    private AppCompatButton mConnectButton;
    private String mVIN;
    private String mVehicleID;
    /**
     * Holds the latest activation request; each click replaces it, so only the most recent request
     * can be disposed.
     */
    Disposable status;

    public static RegistrationDeviceFragment newInstance(Bundle bundle) {
        RegistrationDeviceFragment registrationDeviceFragment = new RegistrationDeviceFragment();
        registrationDeviceFragment.setArguments(bundle);
        return registrationDeviceFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_device, container, false);

        mConnectButton = (AppCompatButton) view.findViewById(R.id.connect_button);
        mConnectButton.setOnClickListener(view1 -> postActivateDevice());

        // These keys must match the ones ChooseCarFragment writes, including the spelling
        // "VECHICLE_ID".
        mVIN = getArguments().getString("VIN");
        mVehicleID = getArguments().getString("VECHICLE_ID");
        VinInputView vin = (VinInputView) view.findViewById(R.id.etVIN);

        // The watcher is registered before setText, so the prefilled VIN is validated and sets the
        // button's starting enabled state.
        vin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits replace the VIN taken from the arguments, and the request sends the edited
                // value.
                mVIN = s.toString();
                mConnectButton.setEnabled(Utils.isVinValid(mVIN));
            }
        });
        vin.setText(mVIN);

        // Back cancels a pending activation request
        view.setOnKeyListener((v, keyCode, event) -> {
            // Back is consumed whether or not a request is pending; other keys are passed on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(status != null) {
                    status.dispose();
                }
                return true;
            } else {
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops callbacks from reaching this fragment after its view is destroyed.
        if (status != null) {
            status.dispose();
        }
        super.onDestroyView();
    }

    private void postActivateDevice() {
        // The progress dialog is hidden again in both onNext and onError.
        showProgress();
        status = RemotoLib
                .getApi()
                .remoto()
                .activateDevice(new ActivateDevice(mVehicleID, mVIN))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<ActivationStatus>(getActivity(), new ActivationNetworkErrorHandler(getActivity()) {
                    @Override
                    protected void handleNotFound(Response response) {
                        // No dialog is built once the fragment has no activity.
                        if (getActivity() == null) {
                            return;
                        }

                        new MaterialDialog.Builder(getActivity())
                                .backgroundColorRes(android.R.color.white)
                                .customView(R.layout.view_vin_not_correct, false)
                                .positiveText(R.string.ok)
                                .positiveColorRes(R.color.vin_not_correct_button)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }

                }) {
                    @Override
                    public void onNext(ActivationStatus value) {
                        hideProgress();
                        Bundle bundle = new Bundle();
                        // A null status or a missing device number shows a toast and stays on this
                        // screen.
                        if (value != null && value.getDeviceNumber() != null) {
                            bundle.putString("device_number", value.getDeviceNumber());
                            bundle.putSerializable("device_status", value.getStatus());
                            bundle.putSerializable("can_be_continued", value.isCanBeContinued());
                            // RegistrationDeviceContinueFragment renders its first state from this
                            // serialized status.
                            bundle.putSerializable("activation_status", value);
                            RegistrationDeviceContinueFragment newFragment = RegistrationDeviceContinueFragment.newInstance(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, newFragment).addToBackStack(null).commit();
                        } else {
                            Toast.makeText(getActivity(), "Can't get device number...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        hideProgress();
                        super.onError(exception);
                    }
                });
    }

    public void showProgress() {
        // The base activity and its dialog may be null, and the isShowing check keeps repeated
        // calls from showing the dialog again.
        if(getBaseActivity() != null && getBaseActivity().getProgressDialog() != null
                && !getBaseActivity().getProgressDialog().isShowing())
            getBaseActivity().getProgressDialog().show();
    }

    public void hideProgress() {
        // The dialog is hidden only if it is showing, and hide() keeps it for the next request.
        if(getBaseActivity() != null && getBaseActivity().getProgressDialog() != null
                && getBaseActivity().getProgressDialog().isShowing())
            getBaseActivity().getProgressDialog().hide();
    }

}
