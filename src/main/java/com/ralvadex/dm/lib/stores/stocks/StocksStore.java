/*
 * Serves new and used stock cars and stock accessories from DmApi as RxJava streams that subscribe
 * on the io scheduler, unwrapping DmList responses into plain lists. The constructor builds the
 * brand streams and the per-brand model lookups once, so later calls hand out those same objects.
 * Car searches and accessory searches turn optional filters into a string query map, leaving out
 * empty or unset values. Accessory search state is shared: updateSearchForm(UpdatedField) writes
 * into the store's own accessoriesSearchParams, fetches a form, and merges the result into the
 * stored form on the Android main thread.
 */
package com.ralvadex.dm.lib.stores.stocks;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.AccessoryCategory;
import com.ralvadex.dm.lib.domain.Availability;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchForm;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchParams;
import com.ralvadex.dm.lib.domain.StockAccessory;
import com.ralvadex.dm.lib.domain.StockAccessoryBase;
import com.ralvadex.dm.lib.domain.StockAccessoryRequest;
import com.ralvadex.dm.lib.domain.StockDealer;
import com.ralvadex.dm.lib.domain.StockItem;
import com.ralvadex.dm.lib.domain.StockSearchForm;
import com.ralvadex.dm.lib.domain.StockSimpleItem;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.sys.CachedObservable;
import com.ralvadex.dm.lib.sys.OnErrorRetryCache;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StocksStore extends Store {

    /**
     * Path segment that picks the new or used stock endpoints; the model lookups in the
     * constructor pass the same two strings as literals.
     */
    private static final String STOCK_NEW = "new";
    private static final String STOCK_USED = "used";

    /**
     * Created lazily by the synchronized getInstance, so all callers share one store and its
     * state.
     */
    private static StocksStore instance;
    private DmApi api;
    /**
     * Starts as an empty list, so the getter never returns null before a load; a successful
     * loadAccessoriesCategories replaces the reference rather than filling this list.
     */
    private List<AccessoryCategory> accessoriesCategoriesList;
    /**
     * Created once and never reassigned; callers change selections through the returned object,
     * and those changes are seen by every other user of the store.
     */
    private AccessoriesUiParams accessoriesUiParams;
    /**
     * Also shared and mutated in place: updateSearchForm(UpdatedField) sets its updatedField
     * before each form request, so the value stays for later calls.
     */
    private StockAccessoriesSearchParams accessoriesSearchParams;
    /**
     * Null until setAccessoriesSearchForm is called or the first search-form response arrives; the
     * merge in updateSearchForm(StockAccessoriesSearchForm) branches on this.
     */
    private StockAccessoriesSearchForm accessoriesSearchForm;


    private final Observable<List<Brand>> stockBrands;
    private final Observable<List<Brand>> usedStockBrands;
    private final CachedObservable<String, List<CarModelBase>> stockBrandModelsCachedObservable;
    private final CachedObservable<String, List<CarModelBase>> usedStockBrandModelsCachedObservable;

    /**
     * Needs DmApplication.getApp() to already supply the api, because every stream below is built
     * from it here.
     */
    protected StocksStore(DataBus bus) {
        super(bus);
        api = DmApplication.getApp().getApi();
        accessoriesCategoriesList = new ArrayList<>();

        accessoriesUiParams = new AccessoriesUiParams();
        accessoriesSearchParams = new StockAccessoriesSearchParams();

        // Built once, so getStockBrands returns this same stream object to every caller;
        // subscribeOn moves the request off the subscribing thread.
        stockBrands = OnErrorRetryCache.from(api.getStockBrands(STOCK_NEW).map(DmList::getList))
                .subscribeOn(Schedulers.io());

        usedStockBrands = OnErrorRetryCache.from(api.getStockBrands(STOCK_USED).map(DmList::getList))
                .subscribeOn(Schedulers.io());

        // The factory receives a brand id and builds that brand's model request, unwrapping the
        // DmList after the io hop.
        stockBrandModelsCachedObservable = new CachedObservable<>(brandId ->
                api.getStockBrandModels("new", brandId).subscribeOn(Schedulers.io()).map(DmList::getList));

        usedStockBrandModelsCachedObservable = new CachedObservable<>(brandId ->
                api.getStockBrandModels("used", brandId).subscribeOn(Schedulers.io()).map(DmList::getList));
    }

    /**
     * Synchronized so two threads calling at once cannot each create a store.
     */
    public static synchronized StocksStore getInstance() {
        if (instance == null) {
            instance = new StocksStore(DataBus.getInstance());
        }

        return instance;
    }

    public Observable<List<Brand>> getStockBrands() {
        return stockBrands;
    }

    public Observable<List<Brand>> getUsedStockBrands() {
        return usedStockBrands;
    }

    /**
     * Delegates to the cached lookup keyed by brandId; the used variant below keeps a separate
     * lookup, so the same id has separate entries for new and used stock.
     */
    public Observable<List<CarModelBase>> getStockBrandsModels(String brandId) {
        return stockBrandModelsCachedObservable.get(brandId);
    }

    public Observable<List<CarModelBase>> getUsedStockBrandsModels(String brandId) {
        return usedStockBrandModelsCachedObservable.get(brandId);
    }

    /**
     * Strings are added only when non-null and non-empty, and numbers only when zero or more, so a
     * negative number means no bound. Example: startYear 2015, endYear -1, startPrice 0 gives
     * {startYear:"2015", startPrice:"0"}; zero is a real bound.
     */
    public Observable<List<StockSimpleItem>> getStockCars(boolean isNew, String regionId, String dealerId,
                                                          String brandId, String modelId, String modifId,
                                                          String transId, int startYear, int endYear,
                                                          int startPrice, int endPrice,
                                                          int startMileage, int endMileage, Boolean availability) {

        Map<String, String> map = new HashMap<>();

        if (regionId != null && !regionId.isEmpty()) {
            map.put("regionId", regionId);
        }

        if (dealerId != null && !dealerId.isEmpty()) {
            map.put("dealerId", dealerId);
        }

        if (brandId != null && !brandId.isEmpty()) {
            map.put("brandId", brandId);
        }

        if (modelId != null && !modelId.isEmpty()) {
            map.put("modelId", modelId);
        }

        if (modifId != null && !modifId.isEmpty()) {
            map.put("modifId", modifId);
        }

        if (transId != null && !transId.isEmpty()) {
            map.put("transId", transId);
        }

        if (startYear >= 0) {
            map.put("startYear", String.valueOf(startYear));
        }

        if (endYear >= 0) {
            map.put("endYear", String.valueOf(endYear));
        }

        if (startPrice >= 0) {
            map.put("startPrice", String.valueOf(startPrice));
        }

        if (endPrice >= 0) {
            map.put("endPrice", String.valueOf(endPrice));
        }

        // Mileage bounds are sent only for used stock; for new stock they are dropped even when
        // given.
        if (!isNew) {
            if (startMileage >= 0) {
                map.put("startMileage", String.valueOf(startMileage));
            }

            if (endMileage >= 0) {
                map.put("endMileage", String.valueOf(endMileage));
            }
        }

        // A null Boolean leaves availability unfiltered, while true or false is sent as "true" or
        // "false".
        if (availability != null) {
            map.put("availability", String.valueOf(availability));
        }

        // Unlike the search form, the response is a DmList and is unwrapped to its list.
        if (isNew) {
            return api.getStockCars(STOCK_NEW, map).subscribeOn(Schedulers.io()).map(DmList::getList);
        }

        return api.getStockCars(STOCK_USED, map).subscribeOn(Schedulers.io()).map(DmList::getList);
    }

    /**
     * Uses the same filter rules as getStockCars, plus updatedField; the form comes back as is,
     * with no unwrapping.
     */
    public Observable<StockSearchForm> getStockSearch(boolean isNew, int updatedField,
                                                      String regionId, String dealerId, String brandId, String modelId, String modifId,
                                                      String transId, int startYear, int endYear, int startPrice, int endPrice,
                                                      int startMileage, int endMileage, Boolean availability) {
        Map<String, String> map = new HashMap<>();

        // Zero or a negative value means no field changed, so the key is left out.
        if (updatedField > 0) {
            map.put("updatedField", String.valueOf(updatedField));
        }
        if (regionId != null && !regionId.isEmpty()) {
            map.put("regionId", regionId);
        }

        if (dealerId != null && !dealerId.isEmpty()) {
            map.put("dealerId", dealerId);
        }

        if (brandId != null && !brandId.isEmpty()) {
            map.put("brandId", brandId);
        }

        if (modelId != null && !modelId.isEmpty()) {
            map.put("modelId", modelId);
        }

        if (modifId != null && !modifId.isEmpty()) {
            map.put("modifId", modifId);
        }

        if (transId != null && !transId.isEmpty()) {
            map.put("transId", transId);
        }

        if (startYear >= 0) {
            map.put("startYear", String.valueOf(startYear));
        }

        if (endYear >= 0) {
            map.put("endYear", String.valueOf(endYear));
        }

        if (startPrice >= 0) {
            map.put("startPrice", String.valueOf(startPrice));
        }

        if (endPrice >= 0) {
            map.put("endPrice", String.valueOf(endPrice));
        }

        if (!isNew) {
            if (startMileage >= 0) {
                map.put("startMileage", String.valueOf(startMileage));
            }

            if (endMileage >= 0) {
                map.put("endMileage", String.valueOf(endMileage));
            }
        }

        if (availability != null) {
            map.put("availability", String.valueOf(availability));
        }

        if (isNew) {
            return api.getStockSearch(STOCK_NEW, map).subscribeOn(Schedulers.io());
        }
        return api.getStockSearch(STOCK_USED, map).subscribeOn(Schedulers.io());
    }


    /**
     * Fetches one car by id from the new or used path; carId is passed through without checks.
     */
    public Observable<StockItem> getStockCar(boolean isNew, String carId) {
        if (isNew) {
            return api.getStockCar(STOCK_NEW, carId).subscribeOn(Schedulers.io());
        }

        return api.getStockCar(STOCK_USED, carId).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the live reference, which is the last list loaded from the server, or the initial
     * empty list.
     */
    public List<AccessoryCategory> getAccessoriesCategories(){
        return accessoriesCategoriesList;
    }

    public AccessoriesUiParams getAccessoriesUiParams(){
        return accessoriesUiParams;
    }

    public StockAccessoriesSearchParams getAccessoriesSearchParams(){
        return accessoriesSearchParams;
    }

    public StockAccessoriesSearchForm getAccessoriesSearchForm(){
        return accessoriesSearchForm;
    }

    public void setAccessoriesSearchForm(StockAccessoriesSearchForm accessoriesSearchForm){
        this.accessoriesSearchForm = accessoriesSearchForm;
    }

    /**
     * Nothing is stored here; each subscription sends a new request.
     */
    public Single<List<Brand>> loadAccessoriesBrands(){
        return api.getStockAccessoriesBrands()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    /**
     * observeOn comes before doOnSuccess so the field is assigned on the main thread; the lambda
     * parameter shadows the field, hence the explicit this.
     */
    public Single<List<AccessoryCategory>> loadAccessoriesCategories(String brandId){
        return api.getStockAccessoriesCategories(brandId)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(accessoriesCategoriesList -> this.accessoriesCategoriesList = accessoriesCategoriesList);
    }

    /**
     * Takes the caller's params, not the store's shared ones, and converts them with the same
     * rules as the search-form request.
     */
    public Single<List<StockAccessoryBase>> getAccessories(StockAccessoriesSearchParams params){
        Map<String, String> stockAccessoriesSearchParametersMap = getStockAccessoriesSearchParametersMap(params);
        return api.getStockAccessories(stockAccessoriesSearchParametersMap)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    /**
     * updatedField is left out when null or NONE and is otherwise sent as its int value. Region,
     * dealer, brand and category ids are sent only when the object exists and its id is non-empty.
     * The model is sent by name. Example: availability ALL with startPrice 100 gives
     * {startPrice:"100"}.
     */
    private Map<String, String> getStockAccessoriesSearchParametersMap(StockAccessoriesSearchParams params){
        Map<String, String> map = new HashMap<>();
        if (params.updatedField!=null && params.updatedField!=StockAccessoriesSearchForm.UpdatedField.NONE){
            map.put("updatedField", String.valueOf(params.updatedField.getIntValue()));
        }
        if (params.region!=null && !Utils.isNullOrEmpty(params.region.id)){
            map.put("regionId", params.region.id);
        }
        if (params.dealer!=null && !Utils.isNullOrEmpty(params.dealer.id)){
            map.put("dealerId", params.dealer.id);
        }
        if (params.brand!=null && !Utils.isNullOrEmpty(params.brand.getId())){
            map.put("brandId", params.brand.getId());
        }
        if (!Utils.isNullOrEmpty(params.modelName)){
            map.put("modelName", params.modelName);
        }
        if (params.category!=null && !Utils.isNullOrEmpty(params.category.id)){
            map.put("categoryId", params.category.id);
        }
        if (params.startPrice!=null){
            map.put("startPrice", params.startPrice.toString());
        }
        if (params.endPrice!=null){
            map.put("endPrice", params.endPrice.toString());
        }
        // ALL means no filter; other values go through convertToBoolean and then toString.
        if (params.availability!=null && params.availability!=Availability.ALL){
            map.put("availability", params.availability.convertToBoolean().toString());
        }
        return map;
    }

    /**
     * The method reference picks the private overload that takes a form, so each successful
     * response is merged into the stored form on the main thread before subscribers see it.
     */
    private Single<StockAccessoriesSearchForm> getStockAccessoriesSearchForm(StockAccessoriesSearchParams params){
        return api.getStockAccessoriesSearchForm(getStockAccessoriesSearchParametersMap(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::updateSearchForm);
    }

    /**
     * Writes into the shared params before the request, so the field stays set for any later
     * getAccessories call made with the same params object.
     */
    public Single<StockAccessoriesSearchForm> updateSearchForm(StockAccessoriesSearchForm.UpdatedField updatedField){
        accessoriesSearchParams.updatedField = updatedField;
        return getStockAccessoriesSearchForm(accessoriesSearchParams);
    }

    public Single<StockAccessory> loadAccessory(String accessoryId){
        return api.getStockAccessory(accessoryId).subscribeOn(Schedulers.io());
    }

    /**
     * Only the two ids are copied into the request; a null dealer or accessory throws a
     * NullPointerException here, before any stream exists.
     */
    public Completable sendAccessoryRequest(StockDealer dealer, StockAccessory accessory) {
        StockAccessoryRequest request = new StockAccessoryRequest();
        request.dealerId = dealer.id;
        request.accessoryId = accessory.id;

        return api.requestStockAccessory(request).subscribeOn(Schedulers.io());
    }

    /**
     * Looks up a request by the id the server gave it; cancelAccessoryRequest below deletes by
     * that same id.
     */
    public Single<StockAccessoryRequest> getAccessoryRequest(String requestId){
        return api.getRequestStockAccessory(requestId).subscribeOn(Schedulers.io());
    }

    public Completable cancelAccessoryRequest(String requestId){
        return api.deleteStockAccessoryRequest(requestId).subscribeOn(Schedulers.io());
    }

    /**
     * With no stored form, the response object itself becomes the stored form. Otherwise lists and
     * ids overwrite only when the response has them, so a response with null brands keeps the
     * earlier brands while regions and dealers may still update.
     */
    private void updateSearchForm(StockAccessoriesSearchForm accessoriesSearchForm){
        if (this.accessoriesSearchForm!=null){
            if (accessoriesSearchForm.regionId!=null)
                this.accessoriesSearchForm.regionId = accessoriesSearchForm.regionId;
            if (accessoriesSearchForm.regions!=null)
                this.accessoriesSearchForm.regions = accessoriesSearchForm.regions;
            if (accessoriesSearchForm.dealers!=null)
                this.accessoriesSearchForm.dealers = accessoriesSearchForm.dealers;
            if (accessoriesSearchForm.brands!=null)
                this.accessoriesSearchForm.brands = accessoriesSearchForm.brands;
            if (accessoriesSearchForm.categories!=null)
                this.accessoriesSearchForm.categories = accessoriesSearchForm.categories;
            if (accessoriesSearchForm.models!=null)
                this.accessoriesSearchForm.models = accessoriesSearchForm.models;

            // Copied without a null check, so whatever the response holds, even null or zero,
            // replaces the stored price range and item count.
            this.accessoriesSearchForm.maxPrice = accessoriesSearchForm.maxPrice;
            this.accessoriesSearchForm.minPrice = accessoriesSearchForm.minPrice;
            this.accessoriesSearchForm.itemsCount = accessoriesSearchForm.itemsCount;
            if (accessoriesSearchForm.availability!=null)
                this.accessoriesSearchForm.availability = accessoriesSearchForm.availability;
            if (accessoriesSearchForm.dealerId!=null)
                this.accessoriesSearchForm.dealerId = accessoriesSearchForm.dealerId;
            if (accessoriesSearchForm.brandId!=null)
                this.accessoriesSearchForm.brandId = accessoriesSearchForm.brandId;
            if (accessoriesSearchForm.categoryId!=null)
                this.accessoriesSearchForm.categoryId = accessoriesSearchForm.categoryId;
            if (accessoriesSearchForm.modelName!=null)
                this.accessoriesSearchForm.modelName = accessoriesSearchForm.modelName;

            // The selected price bounds are also replaced without a check, unlike the ids above.
            this.accessoriesSearchForm.startPrice = accessoriesSearchForm.startPrice;
            this.accessoriesSearchForm.endPrice = accessoriesSearchForm.endPrice;

        } else {
            this.accessoriesSearchForm = accessoriesSearchForm;
        }
    }

    /**
     * Holds the accessory screen's current brand and category choice; the setters accept any
     * value, null included.
     */
    public static class AccessoriesUiParams{
        private Brand selectedBrand;
        private AccessoryCategory selectedCategory;
        /**
         * False until set; the store itself never reads it.
         */
        private boolean blockBrandAndCategoryFlag;

        public Brand getSelectedBrand() {
            return selectedBrand;
        }

        public void setSelectedBrand(Brand selectedBrand) {
            this.selectedBrand = selectedBrand;
        }

        public AccessoryCategory getSelectedCategory() {
            return selectedCategory;
        }

        public void setSelectedCategory(AccessoryCategory selectedCategory) {
            this.selectedCategory = selectedCategory;
        }

        public boolean getBlockBrandAndCategoryFlag() {
            return blockBrandAndCategoryFlag;
        }

        public void setBlockBrandAndCategoryFlag(boolean blockBrandAndCategoryFlag) {
            this.blockBrandAndCategoryFlag = blockBrandAndCategoryFlag;
        }
    }
}
