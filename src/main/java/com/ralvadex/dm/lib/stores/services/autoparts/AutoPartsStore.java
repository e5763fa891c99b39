/*
 * Keeps the draft of an auto-parts request in one shared instance: description, chosen dealer, VIN
 * and attached photos, while the chosen car lives in UserVehiclesStore and is only read or set
 * through it. Dealer, VIN and photos sit in ObservableDataSource holders that callers reach
 * through the getters. To work on a saved request, call setRequestId first and then initWithId,
 * which loads the request and copies its fields into this state; cancelRequest also uses that id.
 * sendRequest turns the current state into an AutoPartsRequest, updating the car first when
 * needed, and clearData resets everything.
 */
package com.ralvadex.dm.lib.stores.services.autoparts;

import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.domain.AutoPartsRequest;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.RequestState;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.sys.ObservableDataSource;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoPartsStore extends Store {
    private static AutoPartsStore instance;
    /**
     * These dependencies are read once, when the single instance is built, and are not replaced by
     * clearData.
     */
    private DmApi api = DmApplication.getApp().getApi();
    private UserVehiclesStore userVehiclesStore = UserVehiclesStore.getInstance();
    private UserStore userStore = UserStore.getInstance();
    private AppRepository appRepository = DmApplication.getAppRepository();


    private String description;
    private String requestId;
    private RequestState status;
    /**
     * Replaced outright by setRequestId and clearData rather than updated in place.
     */
    private ObservableDataSource<AutoPartsRequest> autoPartsRequestDataSource = new ObservableDataSource<>();
    /**
     * Starts at the DealerShort.NULL sentinel instead of null, so sendRequest can call getId and
     * getName without a null check.
     */
    private ObservableDataSource<DealerShort> selectedDealerDataSource = new ObservableDataSource<>(DealerShort.NULL);
    private ObservableDataSource<String> vinDataSource = new ObservableDataSource<>();
    /**
     * Starts as an empty list, so the isEmpty check in sendRequest never meets null.
     */
    private ObservableDataSource<List<AttachedPhoto>> photos = new ObservableDataSource<>(new ArrayList<>());

    /**
     * Created lazily on the first call and reused after that.
     */
    public static AutoPartsStore getInstance() {
        if (instance == null) {
            instance = new AutoPartsStore(DataBus.getInstance());
        }
        return instance;
    }

    private AutoPartsStore(DataBus bus) {
        super(bus);
    }

    public ObservableDataSource<List<AttachedPhoto>> getPhotosSource() {
        return photos;
    }

    public ObservableDataSource<DealerShort> getSelectedDealerDataSource() {
        return selectedDealerDataSource;
    }

    public ObservableDataSource<UserVehicle> getSelectedCarDataSource() {
        return userVehiclesStore.getCurrentCarDataSource();
    }

    /**
     * Builds a fresh DealerShort holding only the id and name, as a loaded request supplies no
     * more.
     */
    private void setSelectedDealer(String dealerName, String dealerId) {
        DealerShort dealerShort = new DealerShort();
        dealerShort.setId(dealerId);
        dealerShort.setName(dealerName);
        selectedDealerDataSource.updateValue(dealerShort);
    }

    public UserVehicle getSelectedVehicle() {
        return userVehiclesStore.getCurrentCar();
    }

    /**
     * Outside init, the dealer is cleared only when both the new and the current car are real and
     * their ids differ: current "A" to new "B" resets it, "A" to "A" keeps it. A NULL vehicle
     * leaves the VIN unchanged.
     */
    public void setSelectedVehicle(@NonNull UserVehicle userVehicle, boolean isInit) {
        if (!isInit) {
            if (!userVehicle.isNull()
                    && userVehiclesStore.getCurrentCar().isNotNull()
                    && !userVehicle.getId().equals(userVehiclesStore.getCurrentCar().getId())
            ) {
                selectedDealerDataSource.updateValue(DealerShort.NULL);
            }
        }
        userVehiclesStore.setCurrentCar(userVehicle);
        if (!userVehicle.isNull()) {
            vinDataSource.updateValue(userVehicle.getVin());
        }
    }

    public String getVin() {
        return vinDataSource.value;
    }

    public void setVin(String vin) {
        vinDataSource.updateValue(vin);
    }

    /**
     * Must come before initWithId; the new source is backed by the API fetch on the io scheduler.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        autoPartsRequestDataSource = new ObservableDataSource<>(api.getAutoPartsRequest(requestId).subscribeOn(Schedulers.io()).toObservable());
    }

    public String getDescription() {
        return description;
    }

    public RequestState getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The request object is filled from the state at call time, not at subscription, so later
     * edits are not included. Passing true forces the car update.
     */
    public Completable sendRequest(boolean b) {
        AutoPartsRequest request = new AutoPartsRequest();
        request.DealerId = selectedDealerDataSource.value.getId();
        request.DealerName = selectedDealerDataSource.value.getName();
        request.PartInfo = description;
        request.VehicleId = userVehiclesStore.getCurrentCar().getId();
        if (!photos.value.isEmpty()) {
            request.photoCollection = AttachedPhoto.getUploadedPhotosIds(photos.value);
        }

        // Update the car first if forced or the VIN was edited
        Completable completable;
        // vinDataSource starts with no value, so a VIN that was never set compares as null.
        String currentVin = userVehiclesStore.getCurrentCar().getVin();
        // Null-aware compare: VIN "X2" against car VIN "X1" triggers an update; both null skips
        // it.
        if (b || !(vinDataSource.value == null ? currentVin == null : vinDataSource.value.equals(currentVin))) {
            userVehiclesStore.getEditedCurrentCar().setVin(vinDataSource.value);
            completable = userVehiclesStore.updateCar();
        } else {
            completable = Completable.complete();
        }
        // The create call is subscribed only after the car update completes, so an update error
        // stops it and reaches the caller.
        return completable.andThen((CompletableSource) o -> api.createAutoPartsRequest(request).subscribeOn(Schedulers.io()).subscribe(o));
    }

    /**
     * Only uploads; the photos source is not touched here.
     */
    public Observable<ImageInfo> putImage(File file) {
        return appRepository.uploadImage(file);
    }

    /**
     * Uses the id last passed to setRequestId.
     */
    public Completable cancelRequest() {
        return api.deleteAutoPartsRequest(requestId);
    }

    /**
     * The vehicles value is dropped; zip only makes the callback wait until both sources have
     * emitted, and the state changes run on the main thread.
     */
    public Single<AutoPartsRequest> initWithId() {
        return Single.zip(
                autoPartsRequestDataSource.getSingle(),
                userStore.getUserVehiclesSingle(),
                (autoPartsRequest, userVehicles) -> autoPartsRequest
        )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(autoPartsRequest -> {
                    status = autoPartsRequest.Status;
                    description = autoPartsRequest.PartInfo;
                    setVehicle(autoPartsRequest.VehicleId);
                    // Set after the vehicle so the loaded dealer is what remains.
                    setSelectedDealer(autoPartsRequest.DealerName, autoPartsRequest.DealerId);

                    List<AttachedPhoto> attachedPhotos = new ArrayList<>();
                    // A request with no images yields an empty list that replaces the old photos.
                    if (autoPartsRequest.images != null) {
                        for (ImageInfo image : autoPartsRequest.images) {
                            attachedPhotos.add(new AttachedPhoto(image));
                        }
                    }
                    photos.updateValue(attachedPhotos);
                });
    }

    /**
     * Without an id and with no current car, a vehicle is picked only when the user has exactly
     * one: one vehicle gets selected, zero or two leave the car NULL.
     */
    private void setVehicle(String vehicleId) {
        if (vehicleId != null) {
            setSelectedVehicle(userStore.getUserVehicle(vehicleId), true);
        } else if (userVehiclesStore.getCurrentCar().isNull()) {
            if (UserStore.getInstance().getUserVehicles() != null &&
                    UserStore.getInstance().getUserVehicles().size() == 1) {
                setSelectedVehicle(userStore.getUserVehicles().get(0), false);
            }
        }
    }

    /**
     * Fresh holders replace the old ones, so sources fetched earlier through the getters must be
     * fetched again.
     */
    public void clearData() {
        userVehiclesStore.clearStore();
        selectedDealerDataSource = new ObservableDataSource<>(DealerShort.NULL);
        vinDataSource = new ObservableDataSource<>();
        description = null;
        photos = new ObservableDataSource<>(new ArrayList<>());
        requestId = null;
        status = null;
        autoPartsRequestDataSource = new ObservableDataSource<>();
    }

    /**
     * Callback contract: progress takes an int, cancel takes nothing.
     */
    public interface ProgressListener {
        void progress(int i);

        void cancel();
    }
}
