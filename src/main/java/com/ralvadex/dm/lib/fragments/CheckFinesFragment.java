/*
 * Collects a driver licence number, a vehicle registration certificate number, or both, and can
 * tie the search to one of the user's vehicles. It validates the fields and asks FinesStore for
 * unpaid fines. A non-empty result goes to the hosting activity through OnCheckFinesListener, and
 * an empty one shows an alert. A vehicle is chosen in a UserCarDialog listing the user's vehicles,
 * or in AddCarActivity when there are none or the dialog footer is tapped. The chosen car fills
 * the certificate field. Valid values are written back to the profile and to the selected car
 * after the search starts, and the running request is disposed with the view.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvadex.dm.lib.AddCarActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.dialogs.UserCarDialog;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.domain.fines.FinesTaxesWrapper;
import com.ralvadex.dm.lib.stores.fines.FinesStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.FinesTaxesValidationHelper;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

public class CheckFinesFragment extends BaseFragment {

    /**
     * Request code passed to startActivityForResult when opening AddCarActivity, and checked again
     * in onActivityResult.
     */
    private static final int ADD_CAR = Activity.RESULT_FIRST_USER;

    private Button sendButton;
    private EditText editDriverLicense;
    private EditText editRegCertNumber;
    private TextView tvCarText;
    private CheckBox checkBox;
    private TextView carTitleText;
    private View carLayout;

    /**
     * Vehicle last picked through selectCar. It stays null until the user picks one or exactly one
     * vehicle exists, and saveCarDocument writes the certificate number back onto it.
     */
    private UserVehicle selectedCar;
    private OnCheckFinesListener checkFinesListener;
    /**
     * Snapshot of the user's vehicles, read once in onViewCreated. startSelectCar uses it to
     * choose between the picker dialog and AddCarActivity.
     */
    private List<UserVehicle> userCars;
    /**
     * Kept so onDestroyView can dispose the running fines request before its callbacks reach views
     * that no longer exist.
     */
    private ProgressSubscriber<FinesTaxesWrapper<Fine>> finesSubscriber;

    public static CheckFinesFragment newInstance() {
        return new CheckFinesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_fines, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editDriverLicense = (EditText) view.findViewById(R.id.fragment_check_fines_edit_driverLicense);
        editRegCertNumber = (EditText) view.findViewById(R.id.fragment_check_fines_edit_carDocument);

        // Prefills the licence from the stored profile. getUser() is dereferenced directly, so a
        // user must already be loaded when the view is built.
        String driverLicense = UserStore.getInstance().getUser().getDriverLicense();
        if (!TextUtils.isEmpty(driverLicense)) {
            editDriverLicense.setText(driverLicense);
        }

        carTitleText = (TextView) view.findViewById(R.id.fragment_check_fines_text_title_car);
        carLayout = view.findViewById(R.id.fragment_check_fines_carLayout);
        tvCarText = (TextView) view.findViewById(R.id.fragment_check_fines_text_car);
        checkBox = (CheckBox) view.findViewById(R.id.fragment_check_fines_checkbox);
        // The checkbox decides whether the search is tied to a vehicle; the car row and its title
        // are visible only while it is checked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            carLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            carTitleText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // Set after the listener is attached, so a restored checked state also shows the car row.
        checkBox.setChecked(Preferences.loadFinesCarCheckedState(getActivity()));

        sendButton = (Button) view.findViewById(R.id.fragment_check_fines_button);
        if (Settings.KMR) {
            sendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.special_text_color));
        }

        // Swaps both car labels for motorcycle or BRP wording in the cases UIUtils applies them;
        // the two pairs of calls target the same two views.
        UIUtils.setMotoResourceIfNeed(R.string.DialogServiceMotos_Title, carTitleText);
        UIUtils.setMotoResourceIfNeed(R.string.ActivityServiceRegistration_TextMoto, (TextView) view.findViewById(R.id.fragment_check_fines_text_label_car));

        UIUtils.setBRPResourceIfNeed(R.string.DialogServiceBRPs_Title, carTitleText);
        UIUtils.setBRPResourceIfNeed(R.string.ActivityServiceRegistration_TextBRP, (TextView) view.findViewById(R.id.fragment_check_fines_text_label_car));

        carLayout.setOnClickListener(v -> startSelectCar());
        // With the box checked but no car chosen, the button opens car selection instead of
        // searching, and the user must press it again after choosing. With the box unchecked, the
        // search runs with no vehicle id.
        sendButton.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                if (selectedCar == null) {
                    startSelectCar();
                } else {
                    checkFieldsAndRunSearch(selectedCar.getId());
                }
            } else {
                checkFieldsAndRunSearch(null);
            }
        });

        userCars = UserStore.getInstance().getUserVehicles();

        // With exactly one vehicle, it is preselected and fills the certificate field; with none
        // or several, the user picks one later.
        if ((userCars != null) && (userCars.size() == 1)) {

            selectCar(userCars.get(0));
        }
    }

    /**
     * Chooses what to send based on which of the two fields is filled. For example, with an empty
     * licence, a valid certificate and vehicle id "v1", it calls goNext(null, cert, "v1") and
     * saves the certificate onto the selected car.
     */
    private void checkFieldsAndRunSearch(String idOfUserVehicle) {
        String driverLicenseString = editDriverLicense.getText().toString();
        String regCertNumberString = editRegCertNumber.getText().toString();

        // Both fields empty is accepted only when a vehicle id is given, and then the search uses
        // the vehicle alone; otherwise the all-fields alert is shown.
        if (driverLicenseString.isEmpty() && regCertNumberString.isEmpty()) {
            if (idOfUserVehicle != null) {
                goNext(null, null, idOfUserVehicle);
                return;
            }
            showAllFieldsAlert();
        } else if (driverLicenseString.isEmpty() && !regCertNumberString.isEmpty()) {
            if (FinesTaxesValidationHelper.isValidCarDocument(regCertNumberString)) {
                // Values are saved only after they pass validation, and only once the search has
                // been started.
                goNext(null, regCertNumberString, idOfUserVehicle);
                saveCarDocument(regCertNumberString);
            } else {
                showCarDocumentAlert();
            }
        } else if (!driverLicenseString.isEmpty() && regCertNumberString.isEmpty()) {
            if (FinesTaxesValidationHelper.isValidDriverLicence(driverLicenseString)) {
                goNext(driverLicenseString, null, idOfUserVehicle);
                saveDriverLicense(driverLicenseString);
            } else {
                showDriverLicenseAlert();
            }
        } else if (!driverLicenseString.isEmpty() && !regCertNumberString.isEmpty()) {
            // When both fields are filled, the licence is checked first, so an invalid licence
            // shows its alert even if the certificate is also invalid.
            if (FinesTaxesValidationHelper.isValidDriverLicence(driverLicenseString)) {
                if (FinesTaxesValidationHelper.isValidCarDocument(regCertNumberString)) {
                    goNext(driverLicenseString, regCertNumberString, idOfUserVehicle);
                    saveDriverLicense(driverLicenseString);
                    saveCarDocument(regCertNumberString);
                } else {
                    showCarDocumentAlert();
                }
            } else {
                showDriverLicenseAlert();
            }
        }
    }

    /**
     * Disables the button for the life of the request; onNext and onError each re-enable it. Null
     * arguments stand for the fields the user left empty.
     */
    private void goNext(String driverLicense, String carDocument, String idOfUserVehicle) {
        sendButton.setEnabled(false);
        FinesStore.getInstance().getFinesUnpayedObservable(driverLicense, carDocument, idOfUserVehicle)
                .subscribe(finesSubscriber = new ProgressSubscriber<FinesTaxesWrapper<Fine>>(getBaseActivity()) {
                    @Override
                    public void onNext(FinesTaxesWrapper<Fine> finesTaxesWrapper) {
                        List<Fine> fines = finesTaxesWrapper.objectList;
                        if (Utils.isNullOrEmpty(fines)) {
                            showEmptySearchAlertDialog();
                        } else {
                            if (checkFinesListener != null) {
                                checkFinesListener.onCheckFines(fines, finesTaxesWrapper.externalSearchPerformed, driverLicense, carDocument, idOfUserVehicle);
                            }
                        }

                        // The checkbox state is remembered only after a successful response,
                        // whether or not any fines were found.
                        Preferences.saveFinesCarCheckedState(getActivity(), checkBox.isChecked());
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                });
    }

    /**
     * Does nothing when no car is selected; otherwise it copies the certificate onto the car and
     * pushes the vehicle update, with DefaultCompletableObserver handling the outcome.
     */
    private void saveCarDocument(String regCertNumber) {
        if (selectedCar == null) {
            return;
        }

        selectedCar.setCtcNumber(regCertNumber);

        UserStore.getInstance().getUpdateUserVehicleObservable(selectedCar).subscribe(new DefaultCompletableObserver(getActivity()));
    }

    private void saveDriverLicense(String driverLicense) {
        User user = UserStore.getInstance().getUser();
        // Changes the cached user object in place before sending the update.
        user.setDriverLicense(driverLicense);

        UserStore.getInstance().updateUser(user).subscribe(new DefaultDisposable(getActivity()));
    }

    private void showEmptySearchAlertDialog() {
        UIUtils.showError(getString(R.string.FinesTaxes_Check_Alert_EmptySearchFines),
                getActivity());
    }

    private void showAllFieldsAlert() {
        UIUtils.showError(getString(R.string.FinesTaxes_Check_Alert_FinesCertAndLicense),
                getActivity());
    }

    private void showDriverLicenseAlert() {
        UIUtils.showError(getString(R.string.FinesTaxes_Check_Alert_FinesLicense),
                getActivity());
    }

    private void showCarDocumentAlert() {
        UIUtils.showError(getString(R.string.FinesTaxes_Check_Alert_FinesCert),
                getActivity());
    }

    /**
     * Overwrites the certificate field with the car's stored number, or clears it when the car has
     * none, so a number typed for another car is not carried over.
     */
    private void selectCar(UserVehicle uv) {

        selectedCar = uv;
        tvCarText.setText(selectedCar.getVehicleName());

        if (selectedCar.getCtcNumber()!=null)
        {
            editRegCertNumber.setText(selectedCar.getCtcNumber());    
        }
        else
        {
            editRegCertNumber.setText("");
        }
        
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops the callbacks, which touch the button and checkbox, from running
        // after the view is gone.
        if (finesSubscriber != null) {
            finesSubscriber.dispose();
            finesSubscriber = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null if the host does not implement the interface, and found fines
        // are then not delivered anywhere.
        if (context instanceof OnCheckFinesListener) {
            checkFinesListener = (OnCheckFinesListener) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ADD_CAR || resultCode == 562) {
            // Only a successful result, with the fragment still attached, reads the vehicle from
            // the "car" extra and selects it.
            if (resultCode == Activity.RESULT_OK && isAdded()) {

                UserVehicle uv =(UserVehicle)data.getSerializableExtra("car");
                selectCar(uv);
            }
        }
    }

    private void startSelectCar() {
        // Uses the list captured in onViewCreated; a car returned from AddCarActivity is selected
        // but is not added to this list.
        if (!Utils.isNullOrEmpty(userCars)) {
            UserCarDialog dialog = new UserCarDialog(getActivity(), userCars);
            dialog.setSelectCallback(new DmBaseListDialog.SelectHeaderFooterCallback<UserVehicle>() {
                @Override
                public void onSelect(UserVehicle item) {
                    selectCar(item);
                }

                @Override
                public void onHeaderClick() {
                }

                @Override
                public void onFooterClick() {
                    startCarAdd();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else {
            startCarAdd();
        }
    }

    private void startCarAdd() {
        Intent intent = new Intent(getActivity(), AddCarActivity.class);
        startActivityForResult(intent,ADD_CAR);
    }

    /**
     * Implemented by the hosting activity. It receives the fines found, whether an external search
     * was performed, and the criteria used, with null for the ones left empty.
     */
    public interface OnCheckFinesListener {

        void onCheckFines(List<Fine> finesList,
                          boolean isOnlineSearchPerformed,
                          String driverLicense, String carDocument, String carId);
    }
}
