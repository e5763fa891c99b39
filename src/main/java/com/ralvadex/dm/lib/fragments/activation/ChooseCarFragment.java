/*
 * Lists the user's cars so one can be picked for device activation, once the user profile has
 * loaded. If any car already has a device number, that car is saved as the telematics car,
 * CarActivity opens and the host activity finishes. Otherwise the list is built with a footer that
 * opens AddCarActivity, and a successful add rebuilds the list. Tapping a car either opens the car
 * screen, lets the host lock activation, or stores the car on the host ActivateDeviceActivity and
 * pushes RegistrationDeviceFragment. The host must be an ActivateDeviceActivity, because the code
 * casts to it.
 */
package com.ralvadex.dm.lib.fragments.activation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvadex.dm.lib.ActivateDeviceActivity;
import com.ralvadex.dm.lib.AddCarActivity;
import com.ralvadex.dm.lib.CarActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.CarForActivationAdapter;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.fragments.BaseFragment;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.Preferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ChooseCarFragment extends BaseFragment {

    /**
     * Vehicles from UserStore, replaced after the profile loads and after a car is added; init
     * builds the adapter from whatever this holds.
     */
    private List<UserVehicle> mCars;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays until init reaches setContentVisible, so it persists if the view
        // is gone or the activity finishes first.
        setLoadingState();
        registerLongLiveSubscription(
                UserStore.getInstance()
                .loadUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposableSingleObserver<Object>(getActivity()) {
                    @Override
                    public void onSuccess(Object value) {
                        super.onSuccess(value);
                        // The emitted value is not used for the list; vehicles are read from the
                        // store after the profile call succeeds.
                        mCars = UserStore.getInstance().getUserVehicles();
                        // A car with an already connected device skips the activation flow
                        for(UserVehicle vehicle : mCars) {
                            if(vehicle.getDeviceNumber() != null) {
                                // The last argument is true only for MASTER access.
                                Preferences.addTelematicsCar(getContext(), vehicle.getId(), vehicle.getDeviceNumber(), vehicle.getAccessType() == UserVehicle.AccessType.MASTER);
                                Intent intent = new Intent(getActivity(), CarActivity.class);
                                startActivity(intent);
                                // The return ends the loop at the first car with a device, so list
                                // order decides which car is opened.
                                getActivity().finish();
                                return;
                            }
                        }
                        // The footer is added only on this first build.
                        init(true);
                    }
                })
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_device, container, false);
    }

    private void init(boolean showFooter) {
        if(getView() == null)
            return;

        ListView listView = (ListView) getView().findViewById(R.id.lvItems);
        // The footer is inflated without a parent and attached to the list only when showFooter is
        // true.
        final LinearLayout footerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.footer_vew_connect_new_car, null);
        listView.setAdapter(new CarForActivationAdapter(mCars, getActivity()));

        // addFooterView appends a new row on each call, so the rebuild after adding a car passes
        // false to keep a single footer.
        if(showFooter)
            listView.addFooterView(footerView);

        // Request code 557 must match the check in onActivityResult.
        footerView.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), AddCarActivity.class), 557));

        listView.setOnItemClickListener((parent, view, position, id) -> {
            UserVehicle vehicle = (UserVehicle)parent.getItemAtPosition(position);
            if(vehicle.getDeviceNumber() != null) {
                Preferences.addTelematicsCar(getContext(), vehicle.getId(), vehicle.getDeviceNumber(), vehicle.getAccessType() == UserVehicle.AccessType.MASTER);
                Intent intent = new Intent(getActivity(), CarActivity.class);
                startActivity(intent);
                getActivity().finish();
                return;
            }

            // When the host reports activation as not unlocked, it is asked to lock activation and
            // no screen is pushed.
            if (!((ActivateDeviceActivity)getActivity()).isActivationUnlock()) {
                ((ActivateDeviceActivity)getActivity()).lockActivation(null);
                return;
            }

            ((ActivateDeviceActivity)getActivity()).setUserVehicle(vehicle);

            // A null VIN or id is stored as an empty string, so the next fragment always gets a
            // String under "VIN" and "VECHICLE_ID".
            Bundle bundle = new Bundle();
            if(vehicle.getVin() != null)
                bundle.putString("VIN", vehicle.getVin());
            else
                bundle.putString("VIN", "");
            if(vehicle.getId() != null)
                bundle.putString("VECHICLE_ID", vehicle.getId());
            else
                bundle.putString("VECHICLE_ID", "");

            RegistrationDeviceFragment newFragment = RegistrationDeviceFragment.newInstance(bundle);
            // add plus addToBackStack leaves this list underneath, and Back returns to it.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, newFragment).addToBackStack(null).commit();
        });
        setContentVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 557 with RESULT_OK rebuilds the list; a cancelled add leaves
        // it unchanged.
        if (requestCode == 557 && resultCode == Activity.RESULT_OK){
            UserStore.getInstance().loadUserVehicles();
            mCars = UserStore.getInstance().getUserVehicles();
            init(false);
        }
    }

}
