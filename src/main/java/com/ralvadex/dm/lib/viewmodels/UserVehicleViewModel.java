/*
 * Runs a vehicle add/edit screen through Android data binding. It exposes bindable labels, dates,
 * visibilities, spinner adapters and listeners that read from and write to the edited car held by
 * the shared UserVehiclesStore singleton. Spinner selections and text watchers write each new
 * value into getEditedCurrentCar() and then call carDataChangeListener, which compares it with
 * getCurrentCar() and, through setDataChanged, raises the store's changed flag and shows the
 * accept menu item. Picking a brand loads the dependent lists through the store and rebuilds the
 * model, year, engine and transmission spinners. Saving, adding, switching vehicles and closing
 * validate first, and prompt the user when unsaved changes exist.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.CarBrandsAdapter;
import com.ralvadex.dm.lib.adapters.CarEngineAdapter;
import com.ralvadex.dm.lib.adapters.CarModelsAdapter;
import com.ralvadex.dm.lib.adapters.CarTransmissionAdapter;
import com.ralvadex.dm.lib.adapters.CarYearAdapter;
import com.ralvadex.dm.lib.dialogs.DatePickerDialog;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.TransmissionType;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.stores.user.vehicles.UpdateSelectedCarEvent;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.sys.DateUtils;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.ExpandButton;
import com.squareup.otto.Subscribe;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import static com.ralvadex.dm.lib.domain.UserVehicle.AccessType.GUEST;
import static com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore.containsCarModel;
import static com.ralvadex.dm.lib.sys.Settings.KMR;
import static com.ralvadex.dm.lib.sys.Settings.MOTO;
import static com.ralvadex.dm.lib.sys.UIUtils.formatRegularDate;
import static com.ralvadex.dm.lib.sys.UIUtils.validateVin;
import static com.ralvadex.dm.lib.sys.Utils.compareDatesOnly;
import static com.ralvadex.dm.lib.sys.Utils.generateYearsList;
import static com.ralvadex.dm.lib.sys.Utils.isNullOrEmpty;

/**
 * View model for one vehicle form. It keeps its own state in the adapters and flags below, while
 * the car data itself lives in the shared store.
 */
public class UserVehicleViewModel extends ViewModel {

    /**
     * Host screen that supplies the spinners, frame and accept menu item. Any of its getters may
     * return null, and every use below checks for that.
     */
    private UserVehicleView userVehicleView;
    private BaseActivity baseActivity;

    /**
     * Each adapter is rebuilt by its bindable getter and kept here, because the matching position
     * getter searches only the most recently built adapter. Build the adapter before reading its
     * position.
     */
    private CarBrandsAdapter brandsAdapter;
    private CarModelsAdapter modelsAdapter;
    private CarYearAdapter yearsAdapter;
    private CarEngineAdapter enginesAdapter;
    private CarTransmissionAdapter transmissionsAdapter;
    /**
     * Process-wide store. The constructor clears it, so a new view model always starts from an
     * empty edited car.
     */
    private UserVehiclesStore userVehiclesStore = UserVehiclesStore.getInstance();

    /**
     * Inverted flags set by setVinVisible and setCarDetailsVisible. With false, both sections stay
     * visible unless Settings hides them.
     */
    private boolean doNotShowVin = false;
    private boolean doNotShowAll = false;
    /**
     * Tracks the mileage error dialog that is open. While it is showing, mileage edits are
     * ignored, so one bad value raises only one dialog.
     */
    private AlertDialog mileageErrorDialog = null;
    /**
     * Row layout passed to every spinner adapter this class builds. Change it through
     * setSpinnerViewResource before the adapters are created.
     */
    private int spinnerViewResource;
    /**
     * Decides whether an edit differs from the stored car. The spinner listeners and
     * CarTextWatcher call it after writing the value into the edited car.
     */
    private OnCarDataChangeListener carDataChangeListener;
    private boolean isVinMandatory;
    private boolean isRegNumberMandatory;

    /**
     * Selectors for CarTextWatcher that tell which edited-car field a watcher writes. They must
     * stay distinct.
     */
    private static final int VIN_CREATION_CODE = 1;
    private static final int MILEAGE_CREATION_CODE = 2;
    private static final int GOS_NUMBER_CREATION_CODE = 3;
    private static final int CTC_CREATION_CODE = 4;

    /**
     * Largest mileage accepted from the text field. Any larger value, or text that cannot be
     * parsed, brings up the error dialog.
     */
    private static final int MAX_MILEAGE = 999999;

    /**
     * The default row layout has no padding. Call setSpinnerViewResource before the adapters are
     * built to use another one.
     */
    public UserVehicleViewModel(BaseActivity baseActivity, UserVehicleView userVehicleView){
        spinnerViewResource = R.layout.item_car_attrs_list_without_padding;
        this.userVehicleView = userVehicleView;
        this.baseActivity = baseActivity;
        carDataChangeListener = new OnCarDataChangeListener() {
            @Override
            public void onModelChange(CarModel model) {
                // A new model can change whether the expand button shows and where the current
                // year sits in the list.
                notifyPropertyChanged(BR.expandButtonVisibility);
                notifyPropertyChanged(BR.yearPosition);
                // When no stored car exists (the add flow), the year list is rebuilt, because its
                // range comes from the model's from/to years.
                if(userVehiclesStore.getCurrentCar().isNull()) {
                    notifyPropertyChanged(BR.yearsAdapter);
                }
                // Only an existing car whose model id differs, ignoring case, from the new
                // selection counts as changed. A null model or id never does.
                if(userVehiclesStore.getCurrentCar().isNotNull() &&
                        userVehiclesStore.getCurrentCar().getModel() != null && model != null &&
                        model.getId() != null && !model.getId().equalsIgnoreCase(userVehiclesStore.getCurrentCar().getModel().getId())) {
                    setDataChanged();
                }
            }

            @Override
            public void onEngineChange(EngineType engine) {
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    // Counts as a change when the selection clears an engine the stored car has,
                    // for example a new id of null against a stored id of "E1". It also counts
                    // when the new id differs, ignoring case, from the stored one, or when no
                    // engine is stored. Selecting the engine already stored does not count.
                    if(engine != null && ((engine.getId() == null && userVehiclesStore.getCurrentCar().getEngineType() != null && userVehiclesStore.getCurrentCar().getEngineType().getId() != null) ||
                            (engine.getId() != null && ( userVehiclesStore.getCurrentCar().getEngineType() == null || !engine.getId().equalsIgnoreCase(userVehiclesStore.getCurrentCar().getEngineType().getId()))))) {
                        MixPanelHelper.sendAdditionalCarInfoEngineTypeInputEvent();
                        setDataChanged();
                    }
                }
            }

            @Override
            public void onTransmissionChange(TransmissionType transmission) {
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    // Uses the same rule as onEngineChange, applied to the transmission. Clearing
                    // a stored transmission or picking a different id marks the car changed and
                    // sends the gearbox analytics event.
                    if( transmission != null && ((transmission.getId() == null && userVehiclesStore.getCurrentCar().getTransmissionType() != null && userVehiclesStore.getCurrentCar().getTransmissionType().getId() != null) ||
                            (transmission.getId() != null && (userVehiclesStore.getCurrentCar().getTransmissionType() == null || !transmission.getId().equalsIgnoreCase(userVehiclesStore.getCurrentCar().getTransmissionType().getId()))))) {
                        MixPanelHelper.sendAdditionalCarInfoGearboxInputEvent();
                        setDataChanged();
                    }
                }
            }

            @Override
            public void onYearChange(int year) {
                notifyPropertyChanged(BR.expandButtonVisibility);
                // A year of -1 never counts as a change, and neither does a stored car without a
                // year. For example, stored 2018 against a selected 2019 marks the car changed.
                if(userVehiclesStore.getCurrentCar().isNotNull() && userVehiclesStore.getCurrentCar().getYear() != null
                        && userVehiclesStore.getCurrentCar().getYear() != year && year != -1) {
                    setDataChanged();
                }
            }

            @Override
            public void onVinChange(String vin) {
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    // An empty VIN never marks a change, so clearing the field alone does not show
                    // the accept item.
                    if(!vin.isEmpty() && !vin.equals(userVehiclesStore.getCurrentCar().getVin()))  {
                        MixPanelHelper.sendAdditionalCarInfoVINInputEvent();
                        setDataChanged();
                    }
                }
            }

            @Override
            public void onMileageChange(int mileage) {
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    // Boxes the new mileage so it can be compared with the stored Integer. A
                    // stored null therefore counts as different from any mileage typed, including
                    // 0.
                    if(!Integer.valueOf(mileage).equals(userVehiclesStore.getCurrentCar().getMileage())) {
                        MixPanelHelper.sendAdditionalCarInfoMilageInputEvent();
                        setDataChanged();
                    }
                }
            }

            @Override
            public void onGosNumberChange(String gosNumber) {
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    // Same rule as the VIN: empty text never counts as a change, and only a value
                    // differing from the stored registration number does.
                    if(!gosNumber.isEmpty() && !gosNumber.equals(userVehiclesStore.getCurrentCar().getRegNumber())) {
                        MixPanelHelper.sendAdditionalCarInfoPlateNumberInputEvent();
                        setDataChanged();
                    }
                }
            }

            @Override
            public void onCTCChange(String ctcNumber) {
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    // The CTC field follows the same rule: a non-empty value that differs from the
                    // stored CTC number marks the car changed.
                    if(!ctcNumber.isEmpty() && !ctcNumber.equals(userVehiclesStore.getCurrentCar().getCtcNumber())) {
                        MixPanelHelper.sendAdditionalCarInfoSTSInputEvent();
                        setDataChanged();
                    }
                }
            }

            @Override
            public void onPhotoChange(File photo) {
                // Any new photo on an existing car counts as a change; the file itself is not
                // compared.
                if(userVehiclesStore.getCurrentCar().isNotNull()) {
                    setDataChanged();
                }
            }
        };
        // Clears the singleton store so no car or edit from an earlier screen leaks into this one.
        userVehiclesStore.clearStore();
    }

    public void setSpinnerViewResource(int spinnerViewResource){
        this.spinnerViewResource = spinnerViewResource;
    }

    /**
     * -1 means the brand spinner has not reported a selection yet. getBrandListener uses this to
     * tell the first load apart from a user's brand change.
     */
    private int lastBrandSpinnerPosition = -1;

    /**
     * Fetches brands through the store, then attaches a fresh brands adapter and selects the
     * edited car's brand. The adapter is set first, because getBrandPosition searches the adapter
     * the getter just built.
     */
    public void loadAllBrands(){
        Disposable disposable = UserVehiclesStore.getInstance().getBrandsRx().subscribeWith(new ProgressSubscriber<List<Brand>>(baseActivity){
            @Override
            public void onNext(List<Brand> brands) {
                if(userVehicleView.getBrandsSpinner() != null) {
                    userVehicleView.getBrandsSpinner().setAdapter(getBrandsAdapter());
                    userVehicleView.getBrandsSpinner().setSelection(getBrandPosition());
                }
            }
        });
        registerLongLiveDisposable(disposable);
    }

    /**
     * Guest users can edit fields, but their edits never raise the changed flag or show the accept
     * menu item.
     */
    private void setDataChanged() {
        if(userVehiclesStore.getEditedCurrentCar().getAccessType() != GUEST) {
            if(userVehicleView.getAcceptItem() != null) {
                userVehicleView.getAcceptItem().setVisible(true);
            }
            userVehiclesStore.setUserVehicleChanged(true);
        }
    }

    /**
     * An empty or null VIN is allowed. A non-empty VIN must pass validateVin, and the dependent
     * dates must be consistent, before the vehicle is saved.
     */
    public boolean validateFieldsRequiredToUpdateVehicle() {
        String vin = userVehiclesStore.getEditedCurrentCar().getVin();
        return (isNullOrEmpty(vin) || validateVin(vin, baseActivity)) && validateDependentDates();
    }

    public void selectUserVehicle(final UserVehicle car, final VehicleUpdateListener vehicleUpdateListener) {
        // With unsaved edits on an existing car, the user chooses between saving and discarding
        // before the switch. Without them, the new car is set right away.
        if (userVehiclesStore.getCurrentCar().isNotNull() && userVehiclesStore.isUserVehicleChanged()) {
            DialogInterface.OnClickListener acceptListener = (dialog, which) -> {
                // If validation fails, nothing is saved and no switch happens. The user stays on
                // the current car, and validation shows its own message.
                if (validateFieldsRequiredToUpdateVehicle()) {
                    userVehiclesStore.updateCar().subscribe(new ProgressCompletableObserver(baseActivity){
                        @Override
                        public void onComplete() {
                            // The switch happens only after the update completes, so the edits are
                            // saved against the old car before setCurrentCar replaces it.
                            setUserVehicle(car, vehicleUpdateListener);
                            userVehiclesStore.setUserVehicleChanged(false);
                        }
                    });
                }
            };
            DialogInterface.OnClickListener declineListener = (dialog, which) -> {
                // Declining drops the unsaved edits by clearing the flag and switching at once,
                // without calling the store.
                setUserVehicle(car, vehicleUpdateListener);
                userVehiclesStore.setUserVehicleChanged(false);
            };
            AlertDialog updateOnChangeDialog = UIUtils.createSubmitAlertDialog(baseActivity, baseActivity.getResources().getString(R.string.IsNeedUpdateCar), acceptListener, declineListener).create();
            updateOnChangeDialog.show();
        } else {
            setUserVehicle(car, vehicleUpdateListener);
            userVehiclesStore.setUserVehicleChanged(false);
        }
    }

    /**
     * Closing with unsaved edits asks whether to save. closeOperationListener may be null, and
     * each branch checks before calling it.
     */
    public void close(final OperationListener closeOperationListener) {
        if (userVehiclesStore.isUserVehicleChanged()) {
            final UserVehicle car = userVehiclesStore.getEditedCurrentCar();
            DialogInterface.OnClickListener acceptListener = (dialog, which) -> {
                if (validateFieldsRequiredToUpdateVehicle()) {
                    // Results go to the main thread because the completion handler sets the
                    // activity result and may close the UI through the listener.
                    userVehiclesStore.updateCar().observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressCompletableObserver(baseActivity){
                        @Override
                        public void onComplete() {
                            setUserVehicle(car, null);
                            userVehiclesStore.setUserVehicleChanged(false);
                            Intent intent = new Intent();
                            // RESULT_OK tells the caller that the vehicle was updated.
                            baseActivity.setResult(Activity.RESULT_OK, intent);
                            if(closeOperationListener != null) {
                                closeOperationListener.onSuccess();
                            }
                        }
                        @Override
                        public void onError(Throwable error) {
                            // Calls super first so ProgressCompletableObserver handles the error
                            // its own way, then reports failure to the caller.
                            super.onError(error);
                            if(closeOperationListener != null) {
                                closeOperationListener.onError();
                            }
                        }
                    });
                }
            };
            DialogInterface.OnClickListener declineListener = (dialog, which) -> {
                // Discarding clears the flag and reports success, so the caller proceeds to close
                // without saving.
                userVehiclesStore.setUserVehicleChanged(false);
                if(closeOperationListener != null) {
                    closeOperationListener.onSuccess();
                }
            };
            AlertDialog updateOnChangeDialog = UIUtils.createSubmitAlertDialog(baseActivity, baseActivity.getResources().getString(R.string.IsNeedUpdateCar), acceptListener, declineListener).create();
            updateOnChangeDialog.show();
        } else {
            if(closeOperationListener != null) {
                closeOperationListener.onSuccess();
            }
        }
    }

    /**
     * Checks, in order, that the startup year and the last dealer visit year are not before the
     * production year, and that the visit date is not before the startup date. Only the first
     * failure is shown. For example, with a production year of 2015 and a startup date in 2014,
     * the startup error appears and the later checks are skipped.
     */
    private boolean validateDependentDates() {
        UserVehicle car = UserVehiclesStore.getInstance().getEditedCurrentCar();
        // One calendar is reused to pull the year out of each date. A missing date leaves its year
        // null, which skips that check.
        Calendar cal = new GregorianCalendar();

        Integer startupYear = null;
        if (car.getStartupDate() != null) {
            cal.setTime(car.getStartupDate());
            startupYear = cal.get(Calendar.YEAR);
        }
        Integer lastDealerVisitYear = null;
        if (car.getLastDealerVisitDate() != null) {
            cal.setTime(car.getLastDealerVisitDate());
            lastDealerVisitYear = cal.get(Calendar.YEAR);
        }
        int errorMessageId = 0;
        boolean isValid = false;
        if (startupYear != null && startupYear < car.getYear()) {
            errorMessageId = R.string.UserVehicle_StartupYearIsLessThanProductionYearError;
        } else if (lastDealerVisitYear != null && lastDealerVisitYear < car.getYear()) {
            errorMessageId = R.string.UserVehicle_LastDealerVisitYearIsLessThanProductionYearError;
        } else if (car.getStartupDate() != null && car.getLastDealerVisitDate() != null
                && compareDatesOnly(car.getLastDealerVisitDate(), car.getStartupDate()) < 0) {
            errorMessageId = R.string.UserVehicle_LastDealerVisitDateIsLessThanStartupDateError;
        } else {
            isValid = true;
        }
        if (!isValid) {
            UIUtils.showError(baseActivity.getString(errorMessageId), baseActivity);
        }
        return isValid;
    }

    /**
     * Sets the store's current car, then reloads the dependent lists for that car's brand, which
     * also rebuilds and reselects the spinners. vehicleUpdateListener may be null.
     */
    private void setUserVehicle(UserVehicle car, VehicleUpdateListener vehicleUpdateListener) {
        UserVehiclesStore.getInstance().setCurrentCar(car);
        loadDataByBrand(UserVehiclesStore.getInstance().getSelectedBrand());
        if(vehicleUpdateListener != null) {
            vehicleUpdateListener.onSuccess();
        }
    }

    @Bindable
    public View.OnClickListener getAboutInfoListener() {
        return (view) -> UIUtils.showMessage(R.string.MoreAboutAutoInfo, baseActivity);
    }

    /**
     * Otto bus callback. When the selected car changes elsewhere, the text and date fields rebind
     * from the edited car.
     */
    @Subscribe
    public void onUserCarSelected(UpdateSelectedCarEvent carEvent) {
        updateUi();
    }

    public void setVinVisible(boolean isVisible) {
        // Stores the inverse flag and notifies vinVisibility, so the binding re-reads
        // getVinVisibility.
        doNotShowVin = !isVisible;
        notifyPropertyChanged(BR.vinVisibility);
    }

    public void setCarDetailsVisible(boolean isVisible) {
        // Hides or shows the expand button, not the extra fields frame itself.
        doNotShowAll = !isVisible;
        notifyPropertyChanged(BR.expandButtonVisibility);
    }

    public void setVinMandatory(boolean vinMandatory) {
        this.isVinMandatory = vinMandatory;
        notifyPropertyChanged(BR.vinLabel);
    }

    public void setRegNumberMandatory(boolean regNumberMandatory) {
        this.isRegNumberMandatory = regNumberMandatory;
        notifyPropertyChanged(BR.regNumberLabel);
    }

    @Bindable
    public String getOperationDate() {
        // The startup date is formatted with Utils.getTimeZone(0). When no date is set, a default
        // string resource is shown instead.
        if (userVehiclesStore.getEditedCurrentCar().getStartupDate() != null) {
            return formatRegularDate(userVehiclesStore.getEditedCurrentCar().getStartupDate(), Utils.getTimeZone(0));
        } else {
            return baseActivity.getString(R.string.ActivityProfileCar_DateDefault);
        }
    }

    @Bindable
    public String getInspectionDate() {
        if (userVehiclesStore.getEditedCurrentCar().getLastDealerVisitDate() != null) {
            // Same formatting as getOperationDate, applied to the last dealer visit date.
            return formatRegularDate(userVehiclesStore.getEditedCurrentCar().getLastDealerVisitDate(), Utils.getTimeZone(0));
        } else {
            return baseActivity.getString(R.string.ActivityProfileCar_DateDefault);
        }
    }

    @Bindable
    public Spannable getVinLabel() {
        String hint = baseActivity.getString(R.string.ActivityProfileCar_TextVIN);
        if (isVinMandatory) {
            // Mandatory fields get a red, enlarged star after the label.
            return formatWithBigRedStar(hint);
        } else {
            return new SpannableString(hint);
        }
    }

    @Bindable
    public String getVin() {
        return userVehiclesStore.getEditedCurrentCar().getVin();
    }

    @Bindable
    public String getCtc() {
        return userVehiclesStore.getEditedCurrentCar().getCtcNumber();
    }

    @Bindable
    public String getRegNumber() {
        return userVehiclesStore.getEditedCurrentCar().getRegNumber();
    }

    @Bindable
    public String getMileage() {
        Integer mileage = userVehiclesStore.getEditedCurrentCar().getMileage();
        // Null, zero and negative mileage all display as an empty field, so a blank field and a
        // mileage of 0 look the same.
        return mileage != null && mileage > 0 ? String.valueOf(mileage) : "";
    }

    @Bindable
    public String getMileageChangeDate() {
        Date lastMileageUpdateDate = userVehiclesStore.getEditedCurrentCar().getLastMileageUpdate();
        // Appends the last mileage update date, formatted as day, month and year, inside a fixed
        // label. Without a date the text is empty.
        return lastMileageUpdateDate != null ? String.format("(Обновлено %s)", DateUtils.formatDateDDMMYYYY(lastMileageUpdateDate)) : "";
    }

    @Bindable
    public Spannable getRegNumberLabel() {
        String hint = baseActivity.getString(R.string.ActivityProfileCar_TextNumber);
        if (isRegNumberMandatory) {
            return formatWithBigRedStar(hint);
        } else {
            return new SpannableString(hint);
        }
    }

    /**
     * Appends one star and spans only that last character. For example, "VIN" becomes "VIN*", with
     * red colour and 1.5 times the size applied to index 3 through 4.
     */
    private Spannable formatWithBigRedStar(String hint) {
        hint = hint + "*";
        Spannable spannable = new SpannableString(hint);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), spannable.length() - 1, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.5f), spannable.length() - 1, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Bindable
    public boolean getYearEditable() {
        // Year editability comes straight from the KMR build flag, whatever the car.
        return KMR;
    }

    @Bindable
    public String getYearLabel() {
        return baseActivity.getString(R.string.ActivityProfileCar_TextYearRelease);
    }

    @Bindable
    public boolean isUserVehicleChanged() {
        return userVehiclesStore.isUserVehicleChanged();
    }

    @Bindable
    public AdapterViewBindingAdapter.OnItemSelected getEngineListener() {
        return (parent, view, position, id) -> {
            EngineType engine = (EngineType)parent.getSelectedItem();
            // Writes the selection into the edited car before the change listener runs, because
            // the listener compares with the stored car, not the edited one.
            if(userVehiclesStore.getEditedCurrentCar() != null) {
                userVehiclesStore.getEditedCurrentCar().setEngineType(engine);
            }
            if(carDataChangeListener != null) {
                carDataChangeListener.onEngineChange(engine);
            }
        };
    }

    @Bindable
    public AdapterViewBindingAdapter.OnItemSelected getTransmissionListener() {
        return (parent, view, position, id) -> {
            TransmissionType transmissionType = (TransmissionType)parent.getSelectedItem();
            if(userVehiclesStore.getEditedCurrentCar() != null) {
                userVehiclesStore.getEditedCurrentCar().setTransmissionType(transmissionType);
            }
            if(carDataChangeListener != null) {
                carDataChangeListener.onTransmissionChange(transmissionType);
            }
        };
    }

    @Bindable
    public AdapterViewBindingAdapter.OnItemSelected getYearListener() {
        return (parent, view, position, id) -> {
            // The selected item is boxed as an Integer and passed on to onYearChange.
            Integer year = (Integer)parent.getSelectedItem();
            if(userVehiclesStore.getEditedCurrentCar() != null) {
                userVehiclesStore.getEditedCurrentCar().setYear(year);
            }
            if(carDataChangeListener != null) {
                carDataChangeListener.onYearChange(year);
            }
        };
    }

    @Bindable
    public AdapterViewBindingAdapter.OnItemSelected getModelListener() {
        return (parent, view, position, id) -> {
            // A model pick updates the edited car. onModelChange then refreshes the year list and
            // the expand button.
            CarModel model = (CarModel)parent.getSelectedItem();
            if(userVehiclesStore.getEditedCurrentCar() != null) {
                userVehiclesStore.getEditedCurrentCar().setModel(model);
            }
            if(carDataChangeListener != null) {
                carDataChangeListener.onModelChange(model);
            }
        };
    }

    /**
     * Re-reads every text and date field from the edited car. Spinner positions and adapters are
     * not refreshed here.
     */
    public void updateUi() {
        notifyPropertyChanged(BR.operationDate);
        notifyPropertyChanged(BR.inspectionDate);
        notifyPropertyChanged(BR.vin);
        notifyPropertyChanged(BR.ctc);
        notifyPropertyChanged(BR.regNumber);
        notifyPropertyChanged(BR.mileage);
    }

    /**
     * After the store loads data for the brand, each spinner gets a fresh adapter followed by its
     * stored selection. setSelection is passed false so the jump is not animated. The adapter must
     * come first, because each position getter searches the adapter its getter just built.
     */
    public void loadDataByBrand(Brand brand) {
        Disposable disposable = userVehiclesStore.selectBrand(brand).subscribeWith(new ProgressSubscriber<Object>(baseActivity) {
            @Override
            public void onComplete() {
                super.onComplete();
                if(userVehicleView.getModelsSpinner() != null) {
                    userVehicleView.getModelsSpinner().setAdapter(getModelsAdapter());
                    userVehicleView.getModelsSpinner().setSelection(getModelPosition(), false);
                }
                if(userVehicleView.getYearsSpinner() != null) {
                    userVehicleView.getYearsSpinner().setAdapter(getYearsAdapter());
                    userVehicleView.getYearsSpinner().setSelection(getYearPosition(), false);
                }
                if(userVehicleView.getEnginesSpinner() != null) {
                    userVehicleView.getEnginesSpinner().setAdapter(getEnginesAdapter());
                    userVehicleView.getEnginesSpinner().setSelection(getEnginePosition(), false);
                }
                if(userVehicleView.getTransmissionsSpinner() != null) {
                    userVehicleView.getTransmissionsSpinner().setAdapter(getTransmissionsAdapter());
                    userVehicleView.getTransmissionsSpinner().setSelection(getTransmissionPosition(), false);
                }
            }
        });
        registerLongLiveDisposable(disposable);
    }

    /**
     * Unlike loadDataByBrand, a user's brand change resets the edited model and year instead of
     * restoring them.
     */
    public void changeBrand(Brand brand) {
        Disposable disposable = userVehiclesStore.selectBrand(brand).subscribeWith(new ProgressSubscriber<Object>(baseActivity) {
            @Override
            public void onComplete() {
                super.onComplete();
                clearDataOnBrandChange();
            }
        });
        registerLongLiveDisposable(disposable);
    }

    private void clearDataOnBrandChange() {
        // The new model is empty apart from its brand, so getBrandPosition still resolves to the
        // chosen brand. Its id is null, which hides the expand button and fails the add validation
        // until a model is picked.
        CarModel carModel = new CarModel();
        carModel.setBrand(userVehiclesStore.getSelectedBrand());
        userVehiclesStore.getEditedCurrentCar().setModel(carModel);
        userVehiclesStore.getEditedCurrentCar().setYear(null);
        // notifyChange rebinds every bindable property, rebuilding all adapters and positions for
        // the new brand.
        notifyChange();
    }

    @Bindable
    public AdapterViewBindingAdapter.OnItemSelected getBrandListener() {
        return (parent, view, position, id) -> {
            // Repeated callbacks for the same position are ignored.
            if(lastBrandSpinnerPosition == position) return;
            // The first selection after creation comes from the initial binding and keeps the
            // car's data; later selections count as real brand changes. For example, an initial 3
            // loads data, and a later 5 calls changeBrand.
            boolean brandChanged = lastBrandSpinnerPosition!=-1;
            lastBrandSpinnerPosition = position;
            Brand brand = (Brand)parent.getSelectedItem();
            if(brandChanged) {
                changeBrand(brand);
            } else {
                loadDataByBrand(brand);
            }
        };
    }

    /**
     * Binding adapters for the custom layout attributes used by the form.
     */
    @BindingAdapter("adapter")
    public static void setAdapter(Spinner spinner, BaseAdapter adapter){
        spinner.setAdapter(adapter);
    }

    @BindingAdapter("position")
    public static void setPosition(Spinner spinner, int position){
        // Passing false selects the item without animation.
        spinner.setSelection(position, false);
    }

    @BindingAdapter("android:addTextChangedListener")
    public static void setTextChangedListener(EditText editText, TextWatcher textWatcher){
        // A null watcher is skipped. Every call adds a new watcher, so binding the same field
        // again stacks watchers.
        if(textWatcher != null) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    @BindingAdapter("onExpandClick")
    public static void setExpandClickListener(ExpandButton expandButton, View.OnClickListener clickListener){
        expandButton.setOnExpandClickListener(clickListener);
    }

    @Bindable
    public int getBrandPosition() {
        // Falls back to position 0 when no adapter has been built yet, or when the edited car has
        // no model or brand.
        if(brandsAdapter != null && userVehiclesStore.getEditedCurrentCar().getModel()!= null &&
                userVehiclesStore.getEditedCurrentCar().getModel().getBrand() != null)
            return brandsAdapter.getPositionById(userVehiclesStore.getEditedCurrentCar().getModel().getBrand().getId());
        else
            return 0;
    }

    @Bindable
    public int getModelPosition() {
        if(modelsAdapter != null && userVehiclesStore.getEditedCurrentCar().getModel() != null)
            return modelsAdapter.getPositionById(userVehiclesStore.getEditedCurrentCar().getModel().getId());
        else
            return 0;
    }

    @Bindable
    public int getYearPosition() {
        // Years are looked up by value in the current year list. With no year, 0 is used.
        if(yearsAdapter != null && userVehiclesStore.getEditedCurrentCar().getYear() != null)
            return yearsAdapter.getItemPosition(userVehiclesStore.getEditedCurrentCar().getYear());
        else
            return 0;
    }

    @Bindable
    public int getEnginePosition() {
        // Engines and transmissions are matched by name, not by id as brands and models are.
        if(enginesAdapter != null && userVehiclesStore.getEditedCurrentCar().getEngineType() != null &&
                userVehiclesStore.getEditedCurrentCar().getEngineType().getName() != null)
            return enginesAdapter.getPositionByName(userVehiclesStore.getEditedCurrentCar().getEngineType().getName());
        else
            return 0;
    }

    @Bindable
    public int getTransmissionPosition() {
        if(transmissionsAdapter != null && userVehiclesStore.getEditedCurrentCar().getTransmissionType() != null &&
                userVehiclesStore.getEditedCurrentCar().getTransmissionType().getName() != null)
            return transmissionsAdapter.getPositionByName(userVehiclesStore.getEditedCurrentCar().getTransmissionType().getName());
        else
            return 0;
    }

    @Bindable
    public CarModelsAdapter getModelsAdapter() {
        // When the stored car's model is not in the loaded list, a copy of the list with that
        // model appended is used, so the spinner can still show and select it. The store's list is
        // left unchanged.
        List<CarModel> models;
        UserVehicle car = userVehiclesStore.getCurrentCar();
        if(userVehiclesStore.getCurrentModels() != null && car.isNotNull() &&
                car.getModel() != null && !containsCarModel(userVehiclesStore.getCurrentModels(), car.getModel().getId())) {
            models = new ArrayList<>();
            models.addAll(userVehiclesStore.getCurrentModels());
            models.add(car.getModel());
        } else {
            models = userVehiclesStore.getCurrentModels();
        }
        modelsAdapter = new CarModelsAdapter(baseActivity, models);
        modelsAdapter.setViewResource(spinnerViewResource);
        return modelsAdapter;
    }

    @Bindable
    public CarBrandsAdapter getBrandsAdapter() {
        List<Brand> brands;
        UserVehicle car = userVehiclesStore.getCurrentCar();
        // Same rule as getModelsAdapter: the stored car's brand is appended to a copy of the list
        // when the store's brands lack it.
        if(userVehiclesStore.getBrands() != null && car.isNotNull() &&
                car.getModel() != null && car.getModel().getBrand() != null &&
                !Brand.containsBrand(userVehiclesStore.getBrands(), car.getModel().getBrand().getId())) {
            brands = new ArrayList<>();
            brands.addAll(userVehiclesStore.getBrands());
            brands.add(car.getModel().getBrand());
        } else {
            brands = userVehiclesStore.getBrands();
        }
        brandsAdapter = new CarBrandsAdapter(baseActivity, brands, false);
        brandsAdapter.setViewResource(spinnerViewResource);
        return brandsAdapter;
    }

    @Bindable
    public CarYearAdapter getYearsAdapter() {
        // Uses the model's from/to year range only when both years are non-zero. Otherwise
        // generateYearsList() with no arguments supplies the default list.
        if(userVehiclesStore.getEditedCurrentCar() != null && userVehiclesStore.getEditedCurrentCar().getModel() != null &&
                userVehiclesStore.getEditedCurrentCar().getModel().getFromYear() != 0 && userVehiclesStore.getEditedCurrentCar().getModel().getToYear() != 0) {
            yearsAdapter = new CarYearAdapter(baseActivity, generateYearsList(userVehiclesStore.getEditedCurrentCar().getModel().getFromYear(), userVehiclesStore.getEditedCurrentCar().getModel().getToYear()));
        }
        else {
            yearsAdapter = new CarYearAdapter(baseActivity, generateYearsList());
        }
        yearsAdapter.setViewResource(spinnerViewResource);
        return yearsAdapter;
    }

    @Bindable
    public CarEngineAdapter getEnginesAdapter() {
        enginesAdapter = new CarEngineAdapter(baseActivity, userVehiclesStore.getCurrentEngineTypes());
        enginesAdapter.setViewResource(spinnerViewResource);
        return enginesAdapter;
    }

    @Bindable
    public CarTransmissionAdapter getTransmissionsAdapter() {
        transmissionsAdapter = new CarTransmissionAdapter(baseActivity, userVehiclesStore.getCurrentTransmissionTypes());
        transmissionsAdapter.setViewResource(spinnerViewResource);
        return transmissionsAdapter;
    }

    /**
     * Saves only when the VIN and the dates pass validation, which shows its own error otherwise.
     */
    public void onUpdateClick() {
        if (validateFieldsRequiredToUpdateVehicle()) {
            updateCar();
        }
    }

    private void updateCar() {
        // On success it shows a toast, sets RESULT_OK, clears the changed flag, notifies
        // userVehicleChanged and hides the accept item, so the form reads as saved.
        Disposable disposable = userVehiclesStore.updateCar().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProgressCompletableObserver(baseActivity){
            @Override
            public void onComplete() {
                super.onComplete();
                Toast.makeText(baseActivity, R.string.Message_ProfileCarEditSuccessed, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                baseActivity.setResult(Activity.RESULT_OK, intent);
                userVehiclesStore.setUserVehicleChanged(false);
                notifyPropertyChanged(BR.userVehicleChanged);
                if(userVehicleView.getAcceptItem() != null) {
                    userVehicleView.getAcceptItem().setVisible(false);
                }
            }
        });
        registerLongLiveDisposable(disposable);
    }

    @Bindable
    public View.OnClickListener getDateOperationClickListener() {
        return v-> startDatePickerDialog(true);
    }

    @Bindable
    public View.OnClickListener getDateInspectionClickListener() {
        return v-> startDatePickerDialog(false);
    }

    @Bindable
    public View.OnClickListener getSendClickListener() {
        return v-> addCar();
    }

    public Completable addVehiclePhoto(File photo){
        // The caller must subscribe, since nothing here does. Once the upload completes on the
        // main thread, the vehicle is marked changed.
        return userVehiclesStore.uploadVehicleImage(photo).observeOn(AndroidSchedulers.mainThread()).doOnComplete(this::setDataChanged);
    }

    public void addCar() {
        // The add rules (brand, model and year) are checked before the update rules, and && stops
        // at the first failure, so only one message shows.
        if (validateFieldsRequiredToAddVehicle() && validateFieldsRequiredToUpdateVehicle()) {
            Disposable disposable = userVehiclesStore.addCar().observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProgressSubscriber<List<UserVehicle>>(baseActivity) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    userVehiclesStore.setUserVehicleChanged(false);
                    int messageResId = R.string.Message_ProfileCarAddSuccessed;
                    // MOTO takes precedence over IS_BRP when choosing the success text.
                    if (Settings.MOTO) {
                        messageResId = R.string.Message_ProfileMotocycleAddSuccessed;
                    } else if(Settings.IS_BRP) {
                        messageResId = R.string.Message_ProfileBRPAddSuccessed;
                    }
                    Toast.makeText(baseActivity, messageResId, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Returns the edited car to the caller under the "car" extra, then finishes
                    // the activity.
                    intent.putExtra("car", userVehiclesStore.getEditedCurrentCar());
                    baseActivity.setResult(Activity.RESULT_OK, intent);
                    baseActivity.finish();
                }
            });
            registerLongLiveDisposable(disposable);
        }
    }

    @Bindable
    public View.OnClickListener getToggleFieldsClickListener() {
        return v->{
            // Toggles the extra fields frame and logs an analytics event tagged with the screen
            // name. If the view has no frame, nothing happens and no event is sent.
            if(userVehicleView.getFrame() != null) {
                if (userVehicleView.getFrame().getVisibility() == View.VISIBLE) {
                    userVehicleView.getFrame().setVisibility(View.GONE);
                } else {
                    userVehicleView.getFrame().setVisibility(View.VISIBLE);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("Screen", userVehicleView.getScreenName());
                MixPanelService.INSTANCE.TrackMap("AdditionalCarInfoButtonPushed", map);
            }
        };
    }

    @Bindable
    public TextWatcher getVinTextWatcher() {
        // Each call returns a new watcher. Because of the stacking noted at
        // setTextChangedListener, repeated binding adds more watchers.
        return new CarTextWatcher(VIN_CREATION_CODE);
    }

    @Bindable
    public TextWatcher getMileageTextWatcher() {
        return new CarTextWatcher(MILEAGE_CREATION_CODE);
    }

    @Bindable
    public TextWatcher getGosTextWatcher() {
        return new CarTextWatcher(GOS_NUMBER_CREATION_CODE);
    }

    @Bindable
    public TextWatcher getCtcTextWatcher() {
        return new CarTextWatcher(CTC_CREATION_CODE);
    }

    @Bindable
    public int getServiceHistoryVisibility() {
        return Settings.SERVICE_HISTORY ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getVinVisibility() {
        // IS_BRP builds never show the VIN. Otherwise the last setVinVisible call decides.
        return !Settings.IS_BRP && !doNotShowVin ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isVinEditable() {
        // The VIN can be edited only for an existing car that is not a telematics vehicle. In the
        // add flow, where getCurrentCar() is null, it cannot be edited.
        return userVehiclesStore.getCurrentCar().isNotNull() && !userVehiclesStore.getCurrentCar().isVehicleWithTelematics();
    }

    @Bindable
    public int getExpandButtonVisibility() {
        // Needs both the view flag and the settings flag to allow it. Then the edited car must
        // have a year other than -1 and a model with an id.
        boolean isVisible = !doNotShowAll && !Settings.DISABLE_ADDITIONAL_FIELDS;
        if(isVisible) {
            UserVehicle car = userVehiclesStore.getEditedCurrentCar();
            isVisible = car.getYear() != null && car.getYear() != -1 && car.getModel() != null && car.getModel().getId() != null;
        }
        return isVisible ? View.VISIBLE : View.GONE;
    }


    @Bindable
    public int getCtcVisibility() {
        // CTC is hidden for BRP and MOTORCAR builds, and also when DISABLE_CTC is set.
        return !Settings.IS_BRP && !Settings.DISABLE_CTC && !Settings.MOTORCAR ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getGearboxVisibility() {
        return !Settings.IS_BRP && !Settings.MOTO ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getEngineVisibility() {
        return !Settings.IS_BRP && !MOTO ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isKia() {
        return KMR;
    }

    /**
     * Opens a date picker for the startup date (true) or the last dealer visit date (false). It
     * starts at the existing date or today, and cannot go past now.
     */
    private void startDatePickerDialog(boolean isOperationDate) {
        if (isOperationDate) {
            MixPanelHelper.sendAdditionalCarInfoUsageStartDateInputEvent();
        } else {
            MixPanelHelper.sendAdditionalCarInfoDealershipVisitInputEvent();
        }

        Calendar cal = Calendar.getInstance();
        Date currentDate = userVehiclesStore.getEditedCurrentCar().getStartupDate();
        Date lastDealerVisit = userVehiclesStore.getEditedCurrentCar().getLastDealerVisitDate();
        Date minDate = null;
        if (isOperationDate) {
            if (currentDate != null) {
                cal.setTime(currentDate);
            }
        } else {
            if (lastDealerVisit != null) {
                cal.setTime(lastDealerVisit);
            }
        }

        int year = -1;
        if(userVehiclesStore.getEditedCurrentCar().getYear() != null) {
            year = userVehiclesStore.getEditedCurrentCar().getYear();
        }
        // With a production year set, the earliest date allowed is January 1 of that year. For
        // example, 2016 gives January 1, 2016.
        if (year > -1) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(year, 0, 1);
            minDate = minCalendar.getTime();
        }

        // For the dealer visit, the startup date, when set, replaces the production-year minimum,
        // so a visit cannot be picked before the startup.
        if (!isOperationDate) {
            if(userVehiclesStore.getEditedCurrentCar() != null && userVehiclesStore.getEditedCurrentCar().getStartupDate() != null) {
                minDate = userVehiclesStore.getEditedCurrentCar().getStartupDate();
            }
            if(currentDate != null) {
                minDate = currentDate;
            }
        }

        Date maxDate = Calendar.getInstance().getTime();

        DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity, cal.getTime(), minDate, maxDate);
        datePickerDialog.setAcceptCallback(date -> {
            // The picked date is moved forward by the hour offset from Utils.getUTCOffset() plus
            // one hour before it is stored. For example, an offset of 3 adds 4 hours.
            int timeZoneShift = Utils.getUTCOffset();
            Calendar utcCal = Calendar.getInstance();
            utcCal.setTime(date);
            utcCal.add(Calendar.HOUR, timeZoneShift + 1);
            Date selectedDate = utcCal.getTime();
            if (isOperationDate) {
                userVehiclesStore.getEditedCurrentCar().setStartupDate(selectedDate);
                notifyPropertyChanged(BR.operationDate);
            } else {
                userVehiclesStore.getEditedCurrentCar().setLastDealerVisitDate(selectedDate);
                notifyPropertyChanged(BR.inspectionDate);
            }
            // Unlike setDataChanged, this raises the changed flag and shows the accept item even
            // for guest access.
            userVehiclesStore.setUserVehicleChanged(true);
            notifyPropertyChanged(BR.userVehicleChanged);
            if(userVehicleView.getAcceptItem() != null) {
                userVehicleView.getAcceptItem().setVisible(true);
            }
        });
        datePickerDialog.show();
    }

    /**
     * Checks the brand, then the model, then the year, and shows a message only for the first one
     * missing. A year of -1 counts as not filled.
     */
    private boolean validateFieldsRequiredToAddVehicle() {
        boolean isValid = false;
        Brand brand  = userVehiclesStore.getSelectedBrand();
        if(brand != null && brand.getId() != null) {
            CarModel model = userVehiclesStore.getEditedCurrentCar().getModel();
            if(model != null && model.getId() != null) {
                Integer year = userVehiclesStore.getEditedCurrentCar().getYear();
                if(year != null && year != -1) {
                    isValid = true;
                } else {
                    UIUtils.showMessage(R.string.Message_YearIsNotFilled, baseActivity);
                }
            } else {
                UIUtils.showMessage(R.string.Message_ModelIsNotFilled, baseActivity);
            }
        } else {
            UIUtils.showMessage(R.string.Message_BrandIsNotFilled, baseActivity);
        }
        return isValid;
    }

    /**
     * One watcher class for the four text fields. code selects which edited-car field is written
     * and which change callback runs, on every text change.
     */
    private class CarTextWatcher implements TextWatcher {
        int code;

        CarTextWatcher(int code){
            this.code = code;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (code) {
                case VIN_CREATION_CODE:
                    // The VIN is trimmed before it is stored and compared.
                    String vin = s.toString().trim();
                    userVehiclesStore.getEditedCurrentCar().setVin(vin);
                    if(carDataChangeListener != null) {
                        carDataChangeListener.onVinChange(vin);
                    }
                    break;
                case MILEAGE_CREATION_CODE:
                    int mileage = 0;
                    // Empty text means a mileage of 0. Text that cannot be parsed, including
                    // numbers too large for an int, becomes MAX_MILEAGE + 1 and so triggers the
                    // error.
                    if(s.length() > 0) {
                        // unparsable input is treated as exceeding the limit
                        mileage = MAX_MILEAGE + 1;
                        try {
                            mileage = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e){
                        }

                    }
                    // While the error dialog is open, typing is ignored and nothing is stored.
                    if(mileageErrorDialog == null || !mileageErrorDialog.isShowing()) {
                        // For example, "1000000" parses to 1000000, which is above 999999, so the
                        // error dialog opens. The edited car keeps its old mileage.
                        if(mileage > MAX_MILEAGE) {
                            if (Settings.MOTO) {
                                mileageErrorDialog = UIUtils.showErrorDialog(baseActivity.getString(R.string.Message_ProfileMotocycleAddEditFailedMileage), baseActivity);
                            } else if(Settings.IS_BRP) {
                                mileageErrorDialog = UIUtils.showErrorDialog(baseActivity.getString(R.string.Message_ProfileBRPAddEditFailedMileage), baseActivity);
                            } else {
                                mileageErrorDialog = UIUtils.showErrorDialog(baseActivity.getString(R.string.Message_ProfileCarAddEditFailedMileage), baseActivity);
                            }
                            mileageErrorDialog.show();
                            // Notifies mileage so the binding re-reads the field from the edited
                            // car, which still holds the last accepted value.
                            notifyPropertyChanged(BR.mileage);
                        } else {
                            // Values within the limit are stored before the listener compares them
                            // with the stored car.
                            userVehiclesStore.getEditedCurrentCar().setMileage(mileage);
                            if(carDataChangeListener != null) {
                                carDataChangeListener.onMileageChange(userVehiclesStore.getEditedCurrentCar().getMileage());
                            }
                        }
                    }
                    break;
                case GOS_NUMBER_CREATION_CODE:
                    // The registration number is stored exactly as typed, without trimming, unlike
                    // the VIN.
                    userVehiclesStore.getEditedCurrentCar().setRegNumber(s.toString());
                    if(carDataChangeListener != null) {
                        carDataChangeListener.onGosNumberChange(userVehiclesStore.getEditedCurrentCar().getRegNumber());
                    }
                    break;
                case CTC_CREATION_CODE:
                    userVehiclesStore.getEditedCurrentCar().setCtcNumber(s.toString());
                    if(carDataChangeListener != null) {
                        carDataChangeListener.onCTCChange(userVehiclesStore.getEditedCurrentCar().getCtcNumber());
                    }
                    break;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Called after a vehicle switch finishes.
     */
    public interface VehicleUpdateListener{
        void onSuccess();
    }

    /**
     * Result of close(): onSuccess when the screen may close, onError when saving failed.
     */
    public interface OperationListener{
        void onSuccess();
        void onError();
    }

    /**
     * Host screen contract. Every getter may return null when the screen lacks that view, and the
     * code above checks for each.
     */
    public interface UserVehicleView{
        MenuItem getAcceptItem();
        FrameLayout getFrame();
        String getScreenName();
        Spinner getBrandsSpinner();
        Spinner getModelsSpinner();
        Spinner getTransmissionsSpinner();
        Spinner getEnginesSpinner();
        Spinner getYearsSpinner();
    }

    /**
     * Change callbacks, each called with the new value after it has been written into the edited
     * car.
     */
    public interface OnCarDataChangeListener{
        void onModelChange(CarModel model);
        void onEngineChange(EngineType engine);
        void onTransmissionChange(TransmissionType transmission);
        void onYearChange(int year);
        void onVinChange(String vin);
        void onMileageChange(int mileage);
        void onGosNumberChange(String gosNumber);
        void onCTCChange(String ctcNumber);
        void onPhotoChange(File photo);
    }
}
