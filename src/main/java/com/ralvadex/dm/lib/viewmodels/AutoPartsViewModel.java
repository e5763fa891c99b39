/*
 * Drives an auto-parts request screen: the user picks a vehicle and a dealer, enters a VIN and a
 * description, attaches photos, and then sends or cancels the request through AutoPartsStore. The
 * constructor chooses between view-only mode, which loads a stored request when a history id is
 * given, and edit mode, which waits for user data and prefills the form. The form's values live in
 * the store, so the bindable getters re-read the store and the private update methods only fire
 * binding notifications. onBind subscribes to dealer and car changes. Sending passes validation, a
 * login check and a failed-photo prompt before the store is called.
 */
package com.ralvadex.dm.lib.viewmodels;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ralvadex.dm.lib.AddCarActivity;
import com.ralvadex.dm.lib.BR;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.dialogs.MessageDialog;
import com.ralvadex.dm.lib.dialogs.SelectCityDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.dialogs.UserCarDialog;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.domain.AutoPartsRequest;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.RequestState;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.chat.AutoPartsChatDto;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.stores.services.autoparts.AutoPartsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.StatisticUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.sys.ValueToListBinding;
import com.ralvadex.dm.lib.sys.exceptions.InvalidVinException;
import com.ralvadex.dm.lib.ui.BaseSelector;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Form data such as vehicle, dealer, VIN, description, photos and status is read from and written
 * to autoPartsStore, so clearing that store resets everything the getters return.
 */
public class AutoPartsViewModel extends ViewModel {

    /**
     * These three stores come from shared instances, while autoPartsStore is passed into the
     * constructor.
     */
    private ServicesStore servicesStore = ServicesStore.getInstance();
    private UserStore userStore = UserStore.getInstance();
    private UserVehiclesStore userVehiclesStore = UserVehiclesStore.getInstance();

    private AutoPartsStore autoPartsStore;

    private BaseActivity activity;

    /**
     * Set once in the constructor from whether a history id was given, and used by the enabled and
     * visibility getters.
     */
    private boolean isViewOnly = false;

    /**
     * Holds the current car while AddCarActivity is open, so onBind can select it again if no new
     * vehicle was added.
     */
    private UserVehicle currentVehicle = null;
    /**
     * Set from outside through setAddedVehicle and used once, in onBind or the edit-mode load,
     * where it is looked up by model and year and then cleared.
     */
    private UserVehicle addedVehicle;
    /**
     * Blocks repeat sends while a request is in flight; send sets it and only the error path
     * clears it.
     */
    private boolean isSendPressed = false;
    /**
     * Reported as the Source property of the analytics event after a successful send.
     */
    private String from = "Service";
    /**
     * Joins the dealer list, filtered by the selected car, to the selected dealer source, with
     * DealerShort.NULL as the empty value.
     */
    private ValueToListBinding<DealerShort> valueToListBinding;

    /**
     * showLoading is called as construction starts, showContent once data has loaded, and
     * showPhotos only after a stored request loads in view-only mode.
     */
    public interface AutoPartsView {
        void showPhotos();

        void showLoading();

        void showContent();
    }

    private AutoPartsChatDto chatData;

    private AutoPartsView autoPartsView;
    private UserVehicleViewModel userVehicleViewModel;

    public AutoPartsViewModel(BaseActivity activity, AutoPartsView autoPartsView, AutoPartsStore autoPartsStore,
                              UserVehicleViewModel userVehicleViewModel, String userHistoryId, AutoPartsChatDto chatData) {
        this.isViewOnly = userHistoryId != null;
        this.activity = activity;
        this.autoPartsStore = autoPartsStore;

        this.autoPartsView = autoPartsView;
        this.userVehicleViewModel = userVehicleViewModel;
        this.chatData = chatData;
        if (chatData != null) {
            from = "Chat";
        }

        // The store is cleared first, so values left from an earlier screen are gone before this
        // screen sets its request id or prefills fields.
        autoPartsStore.clearData();

        if (userHistoryId != null) {
            autoPartsStore.setRequestId(userHistoryId);
            // Opening a stored request marks its history item as reviewed.
            servicesStore.setUserHistoryItemReviewStatus(userHistoryId, UserHistoryItem.ItemType.AutoPart, true);
        }

        autoPartsView.showLoading();

        // Built here but only subscribed in onBind.
        valueToListBinding = new ValueToListBinding<>(DealersStore.bindDealersWithUserVehicle(
                DealersStore.getInstance().getDealersObservable(true, false),
                autoPartsStore.getSelectedCarDataSource().getObservable()),
                autoPartsStore.getSelectedDealerDataSource(), DealerShort.NULL);

        if (isViewOnly) {
            registerLongLiveDisposable(autoPartsStore.initWithId()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposableSingleObserver<AutoPartsRequest>(activity) {
                        @Override
                        public void onSuccess(AutoPartsRequest serviceRequest) {
                            // Every field is refreshed from the loaded request, and photosExists
                            // is notified before showPhotos is called.
                            super.onSuccess(serviceRequest);
                            AutoPartsViewModel.this.autoPartsView.showContent();
                            updateDealer();
                            updateCar();
                            updateVin();
                            updateDescription();
                            updateState();
                            notifyPropertyChanged(BR.viewOnly);
                            notifyPropertyChanged(BR.photosExists);
                            AutoPartsViewModel.this.autoPartsView.showPhotos();
                        }
                    }));
        } else {
            Single<User> userSingle = userStore.getUserDataSource().getSingle();
            Single<List<UserVehicle>> userVehiclesSingle = userStore.getUserVehiclesDataSource().getSingle();
            // The zip waits for both user and vehicle data, but only the vehicle list is passed
            // on; the user value serves only to make sure it has loaded.
            Single<List<UserVehicle>> result = Single.zip(userSingle, userVehiclesSingle, (user, userVehicles) -> userVehicles);
            registerLongLiveDisposable(result
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposableSingleObserver<List<UserVehicle>>(activity) {
                        @Override
                        public void onSuccess(List<UserVehicle> userVehicles) {
                            super.onSuccess(userVehicles);
                            AutoPartsViewModel.this.autoPartsView.showContent();
                            // Chat data takes precedence over a newly added vehicle, which in turn
                            // takes precedence over defaulting to the first vehicle.
                            if (chatData != null) {
                                if (chatData.dealer != null) {
                                    autoPartsStore.getSelectedDealerDataSource().updateValue(chatData.dealer);
                                }
                                if (chatData.car != null) {
                                    // The vehicle is matched to the chat car by id, and vehicles
                                    // with a null id are skipped; if several match, each is
                                    // selected in turn and the last one stays.
                                    for (UserVehicle userVehicle : userVehicles) {
                                        if (userVehicle.getId() != null&&userVehicle.getId().equals(chatData.car.getId()))
                                            updateCarInfo(userVehicle);
                                    }
                                }
                                if (chatData.vin != null) {
                                    autoPartsStore.setVin(chatData.vin);
                                }
                                if (chatData.desc != null) {
                                    autoPartsStore.setDescription(chatData.desc);
                                }
                            } else if (addedVehicle != null) {
                                UserVehicle userVehicle = UserVehiclesStore.getInstance().findUserVehicleByModelAndYear(addedVehicle.getModel(), addedVehicle.getYear());
                                updateCarInfo(userVehicle);
                                addedVehicle = null;
                            } else if (autoPartsStore.getSelectedVehicle() == null && !userVehicles.isEmpty()) {
                                updateCarInfo(userVehicles.get(0));
                            }
                            updateDealer();
                            updateCar();
                            updateVin();
                            updateDescription();
                        }
                    }));
        }
    }

    @Override
    public void onBind() {
        // The remembered car is restored only when no vehicle was added; an added vehicle is
        // looked up and selected instead.
        if (currentVehicle != null && addedVehicle == null) {
            updateCarInfo(currentVehicle);
            currentVehicle = null;
        } else if (addedVehicle != null) {
            UserVehicle userVehicle = UserVehiclesStore.getInstance().findUserVehicleByModelAndYear(addedVehicle.getModel(), addedVehicle.getYear());
            updateCarInfo(userVehicle);
            addedVehicle = null;
        }

        // Each dealer or car change in the store refreshes the bound fields, and a car change also
        // refreshes the VIN.
        registerLongLiveDisposable(autoPartsStore.getSelectedDealerDataSource().getObservable().subscribe(ds -> updateDealer()));
        registerLongLiveDisposable(autoPartsStore.getSelectedCarDataSource().getObservable().subscribe(userVehicle -> {
            updateCar();
            updateVin();
        }));
        registerLongLiveDisposable(valueToListBinding.bind(new DefaultDisposable(activity)));
    }

    public void setAddedVehicle(UserVehicle addedVehicle) {
        this.addedVehicle = addedVehicle;
    }

    private void updateDealer() {
        notifyPropertyChanged(BR.dealerName);
    }

    private void updateCar() {
        notifyPropertyChanged(BR.userVehicleChanged);
        notifyPropertyChanged(BR.userVehicleName);
        notifyPropertyChanged(BR.userVehicleSelected);
        notifyPropertyChanged(BR.additionalFieldsShown);
    }

    private void updateState() {
        notifyPropertyChanged(BR.statusExists);
        notifyPropertyChanged(BR.sendAvailable);
        notifyPropertyChanged(BR.dismissAvailable);
        notifyPropertyChanged(BR.editAvailable);
        notifyPropertyChanged(BR.status);
    }

    private void updateVin() {
        notifyPropertyChanged(BR.vin);
    }

    private void updateDescription() {
        notifyPropertyChanged(BR.description);
    }

    /**
     * The store's selected vehicle changes only inside the callback, after userVehicleViewModel
     * has accepted the vehicle.
     */
    public void updateCarInfo(UserVehicle userVehicle) {
        UserVehicleViewModel.VehicleUpdateListener onSelected = () -> {
            autoPartsStore.setSelectedVehicle(userVehicle, false);
            updateCar();
        };
        userVehicleViewModel.selectUserVehicle(userVehicle, onSelected);
    }

    @Bindable
    public View.OnClickListener getSelectCarClickListener() {
        return view -> {
            // With no vehicles, or a null list, the car-add screen opens straight away instead of
            // the list dialog.
            if (userStore.getUserVehicles() != null && userStore.getUserVehicles().size() > 0) {
                UserCarDialog dialog = new UserCarDialog(activity, userStore.getUserVehicles());
                dialog.setSelectCallback(new DmBaseListDialog.SelectHeaderFooterCallback<UserVehicle>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFooterClick() {
                        // The dialog footer leads to adding a new car.
                        startCarAdd();
                    }

                    @Override
                    public void onHeaderClick() {
                    }

                    @Override
                    public void onSelect(UserVehicle selectedItem) {
                        updateCarInfo(selectedItem);
                    }
                });
                dialog.show();
            } else {
                startCarAdd();
            }
        };
    }

    @Bindable
    public View.OnClickListener getSelectDealerClickListener() {
        return view -> startStepSelectDealer();
    }

    private void startStepSelectDealer() {
        // The dialog receives the dealer list observable, the user's favourite dealer id and the
        // user's city.
        ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(activity, valueToListBinding.getListObservable(),
                userStore.getUser().getFavoriteDealer().getId(), City.getUserCity(activity));
        dialog.setDealerSelectCallback(ds -> autoPartsStore.getSelectedDealerDataSource().updateValue(ds));
        dialog.setCityRejectCallback(new SelectCityDialog.CityRejectCallback() {
            @Override
            public void callback() {
                // Rejecting the city clears the dealer by passing DealerShort.NULL.
                autoPartsStore.getSelectedDealerDataSource().updateValue(DealerShort.NULL);
            }
        });
        dialog.setCitySelectCallback(new SelectCityDialog.CitySelectCallback() {
            @Override
            public void callback(City city) {
                // After a city is picked, a new dealer dialog is opened by calling this method
                // again.
                startStepSelectDealer();
            }
        });
        dialog.show();
    }

    // actions
    @Bindable
    public View.OnClickListener getSendButtonClickListener() {
        return view -> sendRequest();
    }

    @Bindable
    public View.OnClickListener getDismissButtonClickListener() {
        return view -> {
            // The cancel call runs on the io scheduler; when it completes, the store is cleared
            // and the screen closes.
            autoPartsStore.cancelRequest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressCompletableObserver(activity) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            autoPartsStore.clearData();
                            activity.finish();
                        }
                    });
        };
    }


    public void sendRequest() {

        // The chain is: not already sending, then input valid, then vehicle fields valid, then
        // logged in, then, if any photo failed, a confirmation before send.
        if (!isSendPressed) {
            if (validateInput() && userVehicleViewModel.validateFieldsRequiredToUpdateVehicle()) {
                if (!Utils.isUserLogined(activity)) {
                    Intent regIntent = Utils.getRegistrationIntent(activity);
                    // The request code marks the registration result. A user who is not
                    // logged in is sent to register, and nothing is sent yet.
                    activity.startActivityForResult(regIntent, Settings.ACTIVITY_REGISTRATION);
                } else {
                    // If any attached photo failed, the user must confirm in a dialog before the
                    // request goes out without it.
                    if (AttachedPhoto.isSomePhotoFailed(autoPartsStore.getPhotosSource().value)) {
                        UIUtils.createSubmitAlertDialog(activity, activity.getResources().getString(R.string.SomePhotoFailed), (dialog, id) -> send(), null).show();
                    } else {
                        send();
                    }
                }
            }
        }
    }

    private void send() {
        // The flag is set before the store call so a second tap cannot start another send.
        isSendPressed = true;
        StatisticUtils.trackEvent("RequestButtonPushed", "Type", "AutoParts");
        // The store is told whether the vehicle was edited, so that it can send the vehicle
        // changes along with the request.
        autoPartsStore.sendRequest(userVehicleViewModel.isUserVehicleChanged())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(activity) {
                    @Override
                    public void onError(Throwable t) {
                        // An invalid VIN from the server shows the VIN message instead of the
                        // default error handling. Either way the flag is cleared so the user can
                        // try again.
                        if (t instanceof InvalidVinException) {
                            onIncorrectVin();
                        } else {
                            super.onError(t);
                        }
                        isSendPressed = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("Type", "AutoParts");
                        properties.put("Source", from);
                        MixPanelService.INSTANCE.TrackMap("Request", properties);

                        // The length of the description text and the photo count are sent as
                        // strings; for example, a description of "brake pads" sends "10".
                        StatisticUtils.trackEvent("SparePartsRequestSent",
                                "TextInputSymbols", String.valueOf(autoPartsStore.getDescription().length()),
                                "NumberOfPhotos", String.valueOf(autoPartsStore.getPhotosSource().value.size()));

                        // Pressing OK closes the screen and clears the store.
                        AlertDialog dlg = new AlertDialog.Builder(activity)
                                .setTitle(R.string.Dialog_Information)
                                .setMessage(R.string.ActivityAutoParts_Success)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    activity.finish();
                                    autoPartsStore.clearData();
                                })
                                .show();
                        // The positive button is coloured only after show(), because AlertDialog
                        // creates its buttons when it is shown.
                        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(activity));
                    }
                });
    }


    /**
     * Shows the VIN message and hides the activity's progress dialog.
     */
    public void onIncorrectVin() {
        new MessageDialog(activity, R.string.VinError).show();
        activity.getProgressDialog().hide();
    }

    private boolean validateInput() {

        // The checks run in order (vehicle, dealer, VIN, description), and only the first failing
        // one shows its message.
        boolean valid = true;
        if ((autoPartsStore.getSelectedVehicle()) == null) {
            UIUtils.showMessage(R.string.SelectedUserVehicleError, activity);
            valid = false;
        } else if (autoPartsStore.getSelectedDealerDataSource().value.isNULL()) {
            UIUtils.showMessage(Settings.IS_AUTOCENTER ? R.string.SelectedAutocenterError : R.string.SelectedDealerError, activity);
            valid = false;

        } else if (!Utils.isVinValid(autoPartsStore.getVin())) {
            UIUtils.showMessage(R.string.VinError, activity);
            valid = false;

        } else if (autoPartsStore.getDescription() == null || autoPartsStore.getDescription().isEmpty()) {
            UIUtils.showMessage(R.string.AutoPartsError, activity);
            valid = false;
        }
        if (!valid) {
            return false;
        }

        // When the setting is on, an empty registration number from userVehicleViewModel stops
        // validation with a fixed message.
        if (Settings.MUST_HAVE_VIN_AND_REG_NUMBER) {
            valid = !TextUtils.isEmpty(userVehicleViewModel.getRegNumber());
            if (!valid) {
                UIUtils.showMessage("Заполните ГосНомер автомобиля в меню \"Подробнее об авто\"", activity);
                return false;
            }
        }

        // A photo that is still loading fails validation without showing any message.
        for (AttachedPhoto photo : autoPartsStore.getPhotosSource().value) {
            valid &= !photo.isPhotoLoading();
        }

        if (!valid) {
            return false;
        }
        return true;
    }

    /**
     * The current car is stored first so onBind can select it again; the activity is started with
     * request code 1 and told not to show car info.
     */
    private void startCarAdd() {
        currentVehicle = userVehiclesStore.getCurrentCar();
        Intent newActivityIntent = new Intent(activity, AddCarActivity.class);
        newActivityIntent.putExtra("AddCarActivity:DoNotShowCarInfo", true);
        activity.startActivityForResult(newActivityIntent, 1);
    }

    @Bindable
    public String getUserVehicleName() {
        UserVehicle userVehicle = autoPartsStore.getSelectedVehicle();
        // Brand and model names are joined with a space, so brand "A" with model "B" gives "A B";
        // the result is null if the vehicle, model or brand is missing.
        if (userVehicle != null && userVehicle.getModel() != null && userVehicle.getModel().getBrand() != null) {
            return String.format("%s %s", userVehicle.getModel().getBrand().getName(), userVehicle.getModel().getName());
        } else return null;
    }

    @Bindable
    public boolean isUserVehicleSelected() {
        return autoPartsStore.getSelectedVehicle() != null;
    }

    @Bindable
    public boolean isAdditionalFieldsShown() {
        // This compares the selected vehicle with null, as isUserVehicleSelected does, and then
        // also calls isNotNull() on it.
        return autoPartsStore.getSelectedVehicle() != null && autoPartsStore.getSelectedVehicle().isNotNull() && !isViewOnly;
    }

    @Bindable
    public String getDealerName() {
        DealerShort ds = autoPartsStore.getSelectedDealerDataSource().value;
        // A NULL dealer gives an empty string, so the selector shows no name.
        return !ds.isNULL() ? ds.getName() : "";
    }

    @Bindable
    public String getVin() {
        return autoPartsStore.getVin();
    }

    @Bindable
    public String getDescription() {
        return autoPartsStore.getDescription();
    }

    @Bindable
    public boolean isViewOnly() {
        return isViewOnly;
    }

    @Bindable
    public boolean isSelectDealerEnabled() {
        // The && binds tighter than ||, so in view-only mode this is true only when chat data
        // carries a dealer and is not unmodifiable; in edit mode it is always true.
        return !isViewOnly || chatData != null && chatData.dealer != null && !chatData.unmodifiable;
    }

    @Bindable
    public boolean isSelectCarEnabled() {
        // Follows the same rule as the dealer selector, but based on the chat car.
        return !isViewOnly || chatData != null && chatData.car != null && !chatData.unmodifiable;
    }

    @Bindable
    public boolean isInputVinEnabled() {
        // In view-only mode the VIN field is enabled only when the chat car has a non-empty VIN;
        // the unmodifiable flag is not checked.
        return !isViewOnly || (chatData != null && chatData.car != null && !TextUtils.isEmpty(chatData.car.getVin()));
    }

    @Bindable
    public boolean isPhotosExists() {
        return !autoPartsStore.getPhotosSource().value.isEmpty();
    }

    @Bindable
    public boolean isPhotosBlockVisible() {
        // The photo block is hidden only in view-only mode with no photos.
        return isPhotosExists() || !isViewOnly();
    }

    @Bindable
    public boolean isStatusExists() {
        // A null status means the request has not been sent yet; this and the next three getters
        // are all derived from it.
        return autoPartsStore.getStatus() != null;
    }

    @Bindable
    public boolean isSendAvailable() {
        return autoPartsStore.getStatus() == null;
    }

    @Bindable
    public boolean isEditAvailable() {
        return autoPartsStore.getStatus() == null;
    }

    @Bindable
    public boolean isDismissAvailable() {
        // Dismiss needs a status; if history may be deleted any status is enough, otherwise Done
        // and Cancelled requests cannot be dismissed.
        return autoPartsStore.getStatus() != null && (Settings.CAN_DELETE_HISTORY
                || autoPartsStore.getStatus() != RequestState.Done && autoPartsStore.getStatus() != RequestState.Cancelled);
    }

    @Bindable
    public String getStatus() {
        // A request with no status shows an empty string.
        return autoPartsStore.getStatus() != null ? UIUtils.formatStatus(activity, autoPartsStore.getStatus()) : "";
    }

    @Bindable
    public TextWatcher getVinTextWatcher() {
        // Every call returns a new watcher, and each text change writes the whole current text to
        // the store as the VIN.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoPartsStore.setVin(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Bindable
    public TextWatcher getAutoPartsTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the whole current text to the store as the description on every change.
                autoPartsStore.setDescription(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Static adapter that lets layouts set a BaseSelector's text through the selector_content
     * attribute.
     */
    @BindingAdapter(value = {"selector_content"})
    public static void setSelectorContent(BaseSelector selector, String content) {
        selector.setText(content);
    }

    /**
     * Static adapter for the selector_title attribute.
     */
    @BindingAdapter(value = {"selector_title"})
    public static void setSelectorTitle(BaseSelector selector, String title) {
        selector.setTitle(title);
    }

    @Bindable
    public String getVehicleSelectorTitle() {
        // The settings are checked in order: IS_AUTOCENTER, then MOTO, then IS_BRP. The autocenter
        // case and the default share the same string.
        return Settings.IS_AUTOCENTER ? activity.getString(R.string.DialogServiceTestCars_Title) :
                (Settings.MOTO ? activity.getString(R.string.DialogServiceTestCars_TitleMoto) :
                        (Settings.IS_BRP ? activity.getString(R.string.DialogServiceTestCars_TitleBRP) :
                                activity.getString(R.string.DialogServiceTestCars_Title)));
    }

    @Bindable
    public String getDealerSelectorTitle() {
        // Uses the same order as the vehicle title, but each case here has its own string.
        return Settings.IS_AUTOCENTER ? activity.getString(R.string.DialogServiceDealers_Title_Autocenter) :
                (Settings.MOTO ? activity.getString(R.string.DialogServiceDealers_Title_Motocenter) :
                        (Settings.IS_BRP ? activity.getString(R.string.DialogServiceDealers_Title_BRP) :
                                activity.getString(R.string.DialogServiceDealers_Title)));
    }
}
