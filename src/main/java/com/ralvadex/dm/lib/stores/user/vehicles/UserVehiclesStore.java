/*
 * Lazily created singleton that keeps the user's current vehicle, an editable deep-copied draft of
 * it, the selected brand, and per-brand caches of models, engine types and transmissions loaded
 * from the vehicle repository. The getCurrent* lookups read these caches through the selected
 * brand, so they return data only after getBrandDataRx has been subscribed for that brand and has
 * emitted. Edits go to the draft, and updateCar pushes the draft through UserStore and copies it
 * back into the current car on success. Static helpers save and load a vehicle's full image and
 * square thumbnail in internal storage, keyed by vehicle id.
 */
package com.ralvadex.dm.lib.stores.user.vehicles;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.TransmissionType;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.VehicleRepository;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.services.autoparts.AutoPartsStore;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.InternalStorageImageSaver;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserVehiclesStore extends Store {


    /**
     * Both names are formatted with the vehicle id, so id "abc" maps to "abc.png" and, below, to
     * "abc_thumbnail.png".
     */
    private static final String VEHICLE_IMAGE_FILE_NAME_FORMAT = "%s.png";
    private static final String VEHICLE_THUMBNAIL_IMAGE_FILE_NAME_FORMAT = "%s_thumbnail.png";
    /**
     * Edge length of the square thumbnail in dip, converted to pixels for the given context before
     * the image is squared.
     */
    private static final int VEHICLE_THUMBNAIL_SIZE_DIP = 86;

    /**
     * Set by selectBrand and by setCurrentCar from the car's model; when null, every getCurrent*
     * lookup returns null.
     */
    private Brand selectedBrand;
    /**
     * Filled only when brandsObservable emits on the main thread, and stays null until then.
     */
    private List<Brand> brands;

    private DmApi api;

    /**
     * Per-brand caches keyed by brand id, filled on the first repository emission; clearStore
     * leaves them in place.
     */
    private Map<String, List<CarModel>> brandIdToModelsMap;
    private Map<String, List<EngineType>> brandIdToEngineTypesMap;
    private Map<String, List<TransmissionType>> brandIdToTransmissionTypesMap;


    /**
     * Starts as UserVehicle.NULL rather than null, so getCurrentCar never needs a null check
     * before any car is set.
     */
    private ObservableDataSource<UserVehicle> currentCar;
    /**
     * Draft replaced with a deep copy on every setCurrentCar, so edits do not reach currentCar
     * until updateCar copies them back.
     */
    private ObservableDataSource<UserVehicle> editedCurrentCar;
    /**
     * Raised by callers through setUserVehicleChanged and gates updateUserVehicleIfNecessary;
     * cleared after a successful update and by clearStore.
     */
    private boolean isUserVehicleChanged;

    private UserStore userStore;
    private VehicleRepository vehicleRepository;

    private final Observable<List<Brand>> brandsObservable;


    private static UserVehiclesStore instance = null;

    /**
     * Reads the API and the UserStore singleton at construction, so the application object must be
     * ready before the first getInstance call.
     */
    private UserVehiclesStore(DataBus dataBus, VehicleRepository vehicleRepository) {
        super(dataBus);
        this.currentCar = new ObservableDataSource<>(UserVehicle.NULL);
        this.editedCurrentCar = new ObservableDataSource<>();
        this.isUserVehicleChanged = false;

        this.api = DmApplication.getApp().getApi();

        this.brandIdToModelsMap = new HashMap<>();
        this.brandIdToEngineTypesMap = new HashMap<>();
        this.brandIdToTransmissionTypesMap = new HashMap<>();

        this.userStore = UserStore.getInstance();

        this.vehicleRepository = vehicleRepository;

        // doOnNext sits after observeOn, so the brands field is always written on the main thread
        // before the list reaches a subscriber.
        brandsObservable = vehicleRepository.getBrands().observeOn(AndroidSchedulers.mainThread()).doOnNext(brands -> {
           this.brands = brands;
        });
    }

    /**
     * synchronized ensures that concurrent first calls build only one instance.
     */
    public static synchronized UserVehiclesStore getInstance() {
        if (instance == null) {
            instance = new UserVehiclesStore(DataBus.getInstance(), DmApplication.getVehicleRepository());
        }
        return instance;
    }

    /**
     * Linear scan that compares ids with equals; an empty list returns false.
     */
    public static boolean containsCarModel(List<CarModel> list, String id){
        for (CarModel model : list) {
            if (model.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first vehicle in UserStore's list whose model id and year both match, or null if
     * no vehicle matches.
     */
    public UserVehicle findUserVehicleByModelAndYear(final CarModel model,
                                                     final Integer year) {
        for (UserVehicle vehicle : userStore.getUserVehicles()) {
            if (vehicle.getModel().getId().equals(model.getId())
                    && vehicle.getYear().equals(year)) {
                return vehicle;
            }
        }
        return null;
    }

    public static Bitmap loadVehicleImageFromInternalStorage(final Context context, final String vehicleId) {
        return InternalStorageImageSaver.loadImage(context, String.format(VEHICLE_IMAGE_FILE_NAME_FORMAT, vehicleId));
    }

    public static Bitmap loadVehicleThumbnailImageFromInternalStorage(final Context context, final String vehicleId) {
        return InternalStorageImageSaver.loadImage(context, String.format(VEHICLE_THUMBNAIL_IMAGE_FILE_NAME_FORMAT, vehicleId));
    }

    public static void saveVehicleImageToInternalStorage(final Context context, final String vehicleId, final Bitmap bitmap) {
        InternalStorageImageSaver.saveImage(context, String.format(VEHICLE_IMAGE_FILE_NAME_FORMAT, vehicleId), bitmap);
    }

    public static void saveVehicleThumbnailImageToInternalStorage(final Context context, final String vehicleId, final Bitmap bitmap) {
        InternalStorageImageSaver.saveImage(context, String.format(VEHICLE_THUMBNAIL_IMAGE_FILE_NAME_FORMAT, vehicleId), bitmap);
    }

    /**
     * Saves the original bitmap first, then a square copy sized from VEHICLE_THUMBNAIL_SIZE_DIP,
     * under the two file names of the same id.
     */
    public static void processVehicleImageAndSaveDataToInternalStorage(final Context context, final Bitmap sourceImage, final String vehicleId) {
        saveVehicleImageToInternalStorage(context, vehicleId, sourceImage);
        saveVehicleThumbnailImageToInternalStorage(context, vehicleId, Utils.squareBitmap(sourceImage, Utils.convertDipToPx(context, VEHICLE_THUMBNAIL_SIZE_DIP)));
    }


    /**
     * On the first image info that AutoPartsStore emits, sets the local file as the draft's image
     * and the returned info as its thumbnail; firstOrError completes after that item and errors if
     * nothing is emitted.
     */
    public Completable uploadVehicleImage(final File imageFile){
        return AutoPartsStore.getInstance().putImage(imageFile).doOnNext(imageInfo -> {
            getEditedCurrentCar().setCarImg(imageFile);
            getEditedCurrentCar().setThumbnail(imageInfo);
        }).firstOrError().toCompletable();
    }


    /**
     * Going through setCurrentCar also resets the draft to a copy of NULL and posts
     * UpdateSelectedCarEvent; the brand caches and the brand list are kept.
     */
    public void clearStore(){
        selectedBrand = null;
        setCurrentCar(UserVehicle.NULL);
        isUserVehicleChanged = false;
    }


    /**
     * The brand is stored even when null. The returned observable is lazy, so the caches fill only
     * once it is subscribed; a null brand or id yields one placeholder at once.
     */
    public Observable<Object> selectBrand(final Brand brand) {
        this.selectedBrand = brand;
        if (selectedBrand != null && this.selectedBrand.getId() != null) {
            return getBrandDataRx(this.selectedBrand.getId());
        } else {
            return Observable.just(new Object());
        }
    }

    public Brand getSelectedBrand() {
        return selectedBrand;
    }

    public UserVehicle getCurrentCar() {
        return currentCar.value;
    }

    public ObservableDataSource<UserVehicle> getCurrentCarDataSource() {
        return currentCar;
    }

    public ObservableDataSource<UserVehicle> getEditedCarDataSource() {
        return editedCurrentCar;
    }

    /**
     * Order matters: the current value and brand are set first, then the draft is replaced, then
     * the event is posted, so listeners see both updated; brand data is not loaded here.
     */
    public void setCurrentCar(@NonNull final UserVehicle car) {
        this.currentCar.updateValue(car);
        if(car.isNotNull() && car.getModel()!= null) {
          this.selectedBrand = car.getModel().getBrand();
        }
        this.editedCurrentCar.updateValue(car.getDeepCopy());
        dataBus.post(new UpdateSelectedCarEvent());
    }

    public boolean isUserVehicleChanged() {
        return isUserVehicleChanged;
    }

    public void setUserVehicleChanged(boolean userVehicleChanged) {
        isUserVehicleChanged = userVehicleChanged;
    }

    public UserVehicle getEditedCurrentCar() {
       return editedCurrentCar.value;
    }

    /**
     * Returns null when no brand is selected or its data has not been loaded yet, because the map
     * has no entry for it.
     */
    public List<CarModel> getCurrentModels() {
        return getCarModelTypes(selectedBrand);
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public List<EngineType> getCurrentEngineTypes() {
        return getEngineTypes(selectedBrand);
    }

    public List<CarModel> getCarModelTypes(final Brand brand) {
        if (brand != null && brand.getId() != null) {
            return this.brandIdToModelsMap.get(brand.getId());
        } else {
            return null;
        }
    }

    public List<EngineType> getEngineTypes(final Brand brand) {
        if (brand != null && brand.getId() != null) {
            return this.brandIdToEngineTypesMap.get(brand.getId());
        } else {
            return null;
        }
    }

    public List<TransmissionType> getCurrentTransmissionTypes(final Brand brand) {
        if (brand != null && brand.getId() != null) {
            return brandIdToTransmissionTypesMap.get(brand.getId());
        } else {
            return null;
        }
    }

    public List<TransmissionType> getCurrentTransmissionTypes() {
        return getCurrentTransmissionTypes(selectedBrand);
    }

    /// Rx
    public Observable<List<Brand>> getBrandsRx() {
      return brandsObservable;
    }

    /**
     * Takes the first emitted brand list, or errors if the source completes without emitting.
     */
    public Single<List<Brand>> getBrandsSingleRx() {
        return brandsObservable.firstOrError();
    }

    // Loads and caches models, engine types and transmissions of the brand; emits a placeholder when all are ready
    public Observable<Object> getBrandDataRx(String brandId) {
        // zip waits for one item from each source; cached lists come straight from just. The
        // combiner drops the lists because doOnNext has already cached them, and the repository
        // calls are subscribed on the io scheduler.
        return Observable.zip(getModelsObservable(brandId), getEngineTypesObservable(brandId), getTransmissionTypesObservable(brandId),
                (list, list1, list2) -> new Object())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<List<UserHistoryItem>> getHistoryForVehicle(String vehicleId) {
        // Unwraps the DmList response into its list; there is no observeOn, so the subscriber runs
        // on the io thread unless the caller switches.
        return api.getServiceHistoryForVehicle(vehicleId).subscribeOn(Schedulers.io()).map(DmList::getList);
    }

    public Completable updateCar() {
        // The draft reference is captured now, but the copy below reads editedCurrentCar.value
        // again when the update completes.
        final UserVehicle userVehicle = editedCurrentCar.value;

        return UserStore.getInstance().getUpdateUserVehicleObservable(userVehicle).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
            if (userVehicle.getDeviceNumber() != null) {
                TelematicsStore.getInstance().resetData();
            }
            // Updates currentCar directly instead of calling setCurrentCar, so no
            // UpdateSelectedCarEvent is posted and the draft object stays the same.
            currentCar.updateValue(editedCurrentCar.value.getDeepCopy());
            UserStore.getInstance().replaceUserVehicleInList(currentCar.value);
            UserStore.getInstance().sendMileageUpdateMarkEventIfNeeded();
        }).observeOn(Schedulers.io());
    }

    public Observable<List<UserVehicle>> addCar() {
        // Hands the draft itself to UserStore; currentCar is not touched here.
        return userStore.addVehicleObservable(editedCurrentCar.value);
    }

    /**
     * On a cache hit the stored list is emitted once; on a miss each repository emission
     * overwrites the cache entry. The two methods below follow the same pattern.
     */
    private Observable<List<CarModel>> getModelsObservable(String brandId){
        if (this.brandIdToModelsMap.containsKey(brandId)) {
            return Observable.just(this.brandIdToModelsMap.get(brandId));
        } else {
            return vehicleRepository.getModelsByBrandId(brandId).doOnNext(list -> {
                brandIdToModelsMap.put(brandId, list);
            });
        }
    }

    private Observable<List<EngineType>> getEngineTypesObservable(String brandId) {
        if (this.brandIdToEngineTypesMap.containsKey(brandId)) {
            return Observable.just(this.brandIdToEngineTypesMap.get(brandId));
        } else {
            return vehicleRepository.getEngineTypesByBrandId(brandId).doOnNext(list -> {
                brandIdToEngineTypesMap.put(brandId, list);
            });
        }
    }

    private Observable<List<TransmissionType>> getTransmissionTypesObservable(String brandId) {
        if (this.brandIdToTransmissionTypesMap.containsKey(brandId)) {
            return Observable.just(this.brandIdToTransmissionTypesMap.get(brandId));
        } else {
            return vehicleRepository.getTransmissionsByBrandId(brandId).doOnNext(list -> {
                brandIdToTransmissionTypesMap.put(brandId, list);
            });
        }
    }

    public Completable updateUserVehicleIfNecessary() {
        if (editedCurrentCar != null && isUserVehicleChanged) {
            // The flag is cleared only after the update completes, so after an error it stays true
            // and the next call tries again.
            return this.updateCar().doOnComplete(() -> setUserVehicleChanged(false));
        }
        return Completable.complete();
    }

}
