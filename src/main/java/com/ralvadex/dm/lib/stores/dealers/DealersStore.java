/*
 * Holds the dealer-search state (selected services, selected brands and query text) in observable
 * data sources and exposes dealer, brand and service data loaded from repositories. Service and
 * brand selections are written back to preferences on every emission, so they carry over to the
 * next session. Most public dealer-list methods filter the loaded dealer list in memory through
 * filterDealersObservable, while the body-repair search, full dealer details and offers go to the
 * repository or API directly. Favorite changes run the repository call first and then chain into
 * the user store, so callers receive user data that reflects the change.
 */
package com.ralvadex.dm.lib.stores.dealers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.DealerFeedback;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.dealers.SearchInfo;
import com.ralvadex.dm.lib.domain.network.DealerService;
import com.ralvadex.dm.lib.domain.offers.DealerSpecialFeedItem;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.DealersRepository;
import com.ralvadex.dm.lib.repositories.VehicleRepository;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.CachedObservable;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealersStore extends Store {

    /**
     * Set lazily by getInstance; the constructor does not assign it, so constructing a store
     * directly gives a separate, unshared instance.
     */
    public static DealersStore instance;

    private Context context;
    private DmApi api;
    private DealersRepository dealersRepository;
    private VehicleRepository vehicleRepository;

    private ObservableDataSource<List<String>> selServices;
    private ObservableDataSource<List<String>> selBrands;

    private ObservableDataSource<String> selQuery;

    private ObservableDataSource<Map<String, String>> dealerServicesDataSource;
    private ObservableDataSource<List<Brand>> brandsDataSource;
    private ObservableDataSource<List<DealerShort>> dealersDataSource;

    /**
     * Offers keyed by dealer id; the loader fetches sales on the io scheduler and unwraps the
     * DmList into a plain list.
     */
    private CachedObservable<String, List<DealerSpecialFeedItem>> dealerIdToOffers;

    private DmApplication app;

    /**
     * Only the bus and dealers repository are injected; context, API, vehicle repository and app
     * come from DmApplication statics, so the application must already be set up when this runs.
     */
    public DealersStore(DataBus bus, DealersRepository dealersRepository) {
        super(bus);
        this.dealersRepository = dealersRepository;
        context = DmApplication.getStaticContext();
        api = DmApplication.getApp().getApi();
        this.vehicleRepository = DmApplication.getVehicleRepository();
        app = DmApplication.getApp();

        // Selections start from the values persisted in preferences, which restores the last
        // filter.
        selServices = new ObservableDataSource<>(Preferences.loadSelectedServices(context));
        selBrands = new ObservableDataSource<>(Preferences.loadSelectedBrands(context));

        // The query is not persisted and starts empty on each construction.
        selQuery = new ObservableDataSource<>("");

        // Every emission is saved, so any update to either selection is persisted without the
        // caller saving it.
        selServices.getObservable()
                .subscribe(services -> Preferences.saveSelectedServices(DmApplication.getStaticContext(), services));
        selBrands.getObservable()
                .subscribe(brands -> Preferences.saveSelectedBrands(DmApplication.getStaticContext(), brands));

        // Turns the service list into a serviceId to name map; if two entries share a serviceId,
        // the later one's name wins.
        dealerServicesDataSource = new ObservableDataSource<>(dealersRepository.getDealerServices()
                .map(dealerServices -> {
                    Map<String, String> dm = new HashMap<>();
                    for (DealerService ds : dealerServices) {
                        dm.put(ds.serviceId, ds.name);
                    }
                    return dm;
                }));
        brandsDataSource = new ObservableDataSource<>(vehicleRepository.getBrands());
        dealersDataSource = new ObservableDataSource<>(this.dealersRepository.getDealers());

        dealerIdToOffers = new CachedObservable<>(id -> api.getDealerSales(id)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList));
    }

    /**
     * Synchronized so two threads calling at the same time cannot both see null and create two
     * stores.
     */
    public synchronized static DealersStore getInstance() {
        if (instance == null)
            instance = new DealersStore(DataBus.getInstance(), DmApplication.getDealersRepository());

        return instance;
    }

    /**
     * Returns false for a null or empty id without touching the list; otherwise dealers must be
     * non-null.
     */
    public static boolean containsDealer(List<DealerShort> dealers, String dealerId) {
        if (Utils.isNullOrEmpty(dealerId))
            return false;

        for (DealerShort dealer : dealers)
            if (dealer.getId().equals(dealerId))
                return true;

        return false;
    }

    /**
     * Builds a server-side search; null or empty id lists leave that criterion unset rather than
     * sending an empty filter.
     */
    private Observable<List<DealerShort>> getDealers(List<String> brandIds, List<String> serviceIds, boolean service, boolean sales) {
        SearchInfo searchInfo = new SearchInfo();

        if (brandIds != null && !brandIds.isEmpty())
            searchInfo.setBrands(brandIds);
        if (serviceIds != null && !serviceIds.isEmpty())
            searchInfo.setServices(serviceIds);

        // The flags are sent only when exactly one is true. With service=true and sales=false only
        // setService(true) is called; with both true or both false neither is set.
        if (!service || !sales) {
            if (service)
                searchInfo.setService(service);
            if (sales)
                searchInfo.setSales(sales);
        }

        return dealersRepository.getDealers(searchInfo);
    }

    public ObservableDataSource<List<String>> getSelServicesDataSource() {
        return selServices;
    }

    public ObservableDataSource<List<String>> getSelBrandsDataSource() {
        return selBrands;
    }

    public ObservableDataSource<String> getSelQueryDataSource() {
        return selQuery;
    }

    public ObservableDataSource<List<DealerShort>> getDealersDataSource() {
        return dealersDataSource;
    }

    /**
     * An empty or null selection counts as all brands, so this falls back to every loaded brand
     * id, or null if brands have not loaded yet.
     */
    public List<String> getSelectedBrandsIds() {
        if (selBrands.getValue() != null && !selBrands.getValue().isEmpty())
            return selBrands.getValue();
        else
            return getBrandsIds(brandsDataSource.getValue());
    }

    /**
     * Keeps the input order; a null list gives null rather than an empty list.
     */
    private List<String> getBrandsIds(List<Brand> brands) {
        if (brands == null)
            return null;
        List<String> list = new ArrayList<>(brands.size());
        for (Brand brand : brands) {
            list.add(brand.getId());
        }
        return list;
    }

    /**
     * Joins all loaded brand ids with commas, for example "a,b,c".
     */
    public String getBrandsIds() {
        return Utils.concatStringsWithSeparator(getBrandsIds(brandsDataSource.getValue()), ",");
    }

    /**
     * Linear scan; returns null for a null id, a null or empty list, or no match.
     */
    public Brand getBrandById(String brandId, List<Brand> brands) {
        if (brands == null || brands.isEmpty() || brandId == null)
            return null;

        for (Brand brand : brands)
            if (brand.getId().equals(brandId))
                return brand;

        return null;
    }

    /**
     * services must be non-null; the order follows the map's key iteration, which a HashMap does
     * not keep stable.
     */
    public List<String> getServicesIds(Map<String, String> services) {
        return new ArrayList<>(services.keySet());
    }

    public ObservableDataSource<List<Brand>> getBrandsDataSource() {
        return brandsDataSource;
    }

    public ObservableDataSource<Map<String, String>> getDealerServicesDataSource() {
        return dealerServicesDataSource;
    }

    /**
     * Returns null before the first dealer load; otherwise it uses the current selections with
     * both roles allowed and blocks the calling thread until the filtered observable emits.
     */
    public List<DealerShort> getFilteredByQueryDealersList() {
        if (dealersDataSource.getValue() == null)
            return null;

        Observable<List<DealerShort>> filtered = filterDealersObservable(dealersDataSource.getObservable(),
                selBrands.getValue(), selServices.getValue(), true, true, selQuery.getValue(), false);

        return filtered.blockingFirst();
    }

    public List<DealerShort> getAllDealers() {
        return dealersDataSource.getValue();
    }

    /**
     * Re-maps every new dealer-list emission, so subscribers see this dealer's latest data from
     * each reload.
     */
    public Observable<DealerShort> getDealerShort(@NonNull String id) {
        return getDealersDataSource().getObservable()
                .map(list -> DealerShort.getDealerById(id, list));
    }

    /**
     * Passing true for both roles keeps a dealer offering either service or sales.
     */
    public Observable<List<DealerShort>> getDealersObservable() {
        return getDealersObservable(true, true);
    }

    public Observable<List<DealerShort>> getDealersObservable(boolean isService, boolean isSales) {
        return getDealersObservable(null, null, isService, isSales, null);
    }

    public Observable<Dealer> getFullDealer(String dealerId) {
        return dealersRepository.getFullDealer(dealerId);
    }

    public Observable<List<Department>> getDealerDepartments(String dealerId) {
        return dealersRepository.getDealerDepartments(dealerId);
    }

    public Observable<List<Employee>> getDealerEmployees(String dealerId, Department.DepartmentType departmentType) {
        return dealersRepository.getDealerEmployees(dealerId, departmentType.getValue());
    }

    /**
     * zip pairs the n-th dealer list with the n-th id list, so a result is emitted only once both
     * sources have emitted.
     */
    public Observable<List<DealerShort>> getDealersForTestDriveCar(String testDriveCarId) {
        return Observable.zip(getDealersObservable(), dealersRepository.getDealerIdsByTestDriveCarId(testDriveCarId), DealerShort::filterDealerListByIds);
    }

    public Observable<List<DealerShort>> getDealersObservable(List<String> brandIds, List<String> serviceIds, boolean isService, boolean isSales, String query) {
        return filterDealersObservable(dealersDataSource.getObservable(), brandIds, serviceIds, isService, isSales, query, false);
    }

    public Observable<List<DealerShort>> getDealersObservable(List<String> brandIds, boolean isService, boolean isSales) {
        return filterDealersObservable(dealersDataSource.getObservable(), brandIds, null, isService, isSales, null, false);
    }

    // dealers must carry the user vehicle's brand when the user has a vehicle
    public static Observable<List<DealerShort>> bindDealersWithUserVehicle(Observable<List<DealerShort>> dealersObservable, Observable<UserVehicle> userVehicleObservable) {
        // combineLatest recomputes the list whenever either the dealers or the vehicle emits;
        // without a vehicle the brand list stays empty.
        return Observable.combineLatest(dealersObservable, userVehicleObservable, (dealers, userVehicle) -> {
            List<String> userVehicleBrandIds = new ArrayList<>();
            if (userVehicle.isNotNull())
                userVehicleBrandIds.add(userVehicle.getModel().getBrand().getId());
            // The inner pipeline iterates a list already in memory, so blockingGet returns
            // immediately on the current thread.
            return Observable.fromIterable(dealers).filter(d -> d.hasBrands(userVehicleBrandIds)).toList().blockingGet();
        });
    }

    /**
     * Applies every criterion to each emitted list and returns a new list, leaving the source list
     * unchanged.
     */
    private Observable<List<DealerShort>> filterDealersObservable(Observable<List<DealerShort>> dealersObservable,
                                                                  List<String> brandIds,
                                                                  List<String> serviceIds,
                                                                  boolean isService,
                                                                  boolean isSales,
                                                                  String query, boolean withUserVehicle) {
        return dealersObservable.map(dealers -> {
            List<DealerShort> list = new ArrayList<>();

            for (DealerShort dealer : dealers) {
                // Because && binds tighter than ||, the role test is a single term: it skips a
                // dealer that matches none of the allowed roles. With isService=true and
                // isSales=false, a sales-only dealer gives true && true and is skipped, while a
                // service dealer gives false for the first half and is kept.
                if ((brandIds != null && !brandIds.isEmpty() && !dealer.hasBrands(brandIds))
                        || (serviceIds != null && !serviceIds.isEmpty() && !dealer.hasServices(serviceIds))
                        || (!isService || !dealer.isService()) && (!isSales || !dealer.isSales())
                        || !dealer.hasContent(query)) {
                    continue;
                }
                list.add(dealer);
            }

            return list;
        });
    }

    /**
     * The request runs on the io scheduler and completion is delivered on the main thread, so UI
     * code can react directly.
     */
    public Completable getGiveDealerFeedbackObservable(DealerFeedback feedback) {
        return api.giveDealerFeedbackRx(feedback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Searches on the server, not in memory: service dealers of one brand that have a body shop.
     */
    public Observable<List<DealerShort>> getDealersWithBodyRepairObservable(String brandId) {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setService(true);
        List<String> brandIds = new ArrayList<>();
        brandIds.add(brandId);
        searchInfo.setBrands(brandIds);
        searchInfo.setBodyShop(true);

        return dealersRepository.getDealers(searchInfo);

    }

    /**
     * Repeated calls with the same id go through the cache instead of triggering a new fetch each
     * time.
     */
    public Observable<List<DealerSpecialFeedItem>> getDealerOffers(String dealerId) {
        return dealerIdToOffers.get(dealerId);
    }

    /**
     * After the repository call completes, this subscribes the caller to a reload of the user
     * data; the raw casts let the Completable's andThen produce an Observable typed as User.
     */
    public Observable<User> makeFavorite(DealerShort dealerShort) {
        return dealersRepository.makeFavorite(dealerShort.getId())
                .andThen((ObservableSource) ((ObservableSource<Object>) f -> UserStore.getInstance()
                        .getUserDataSource().reloadData().subscribe(f)));
    }

    /**
     * Same chain as the overload above, but the favorite request is subscribed on the io
     * scheduler.
     */
    public Observable<User> makeFavorite(String dealerShort) {
        return dealersRepository.makeFavorite(dealerShort)
                .subscribeOn(Schedulers.io())
                .andThen((ObservableSource) ((ObservableSource<Object>) f -> UserStore.getInstance()
                        .getUserDataSource().reloadData().subscribe(f)));
    }

    /**
     * Clears the favorite on the cached user and pushes the update before the caller is switched
     * to the user observable; the null check skips this when the user has not loaded.
     */
    public Observable<User> deleteFavorite(Dealer dealer) {
        return dealersRepository.deleteFavorite(dealer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (UserStore.getInstance().getUserDataSource().getValue() != null) {
                        UserStore.getInstance().getUserDataSource().getValue().setFavoriteDealer(null);
                        UserStore.getInstance().getUserDataSource().updateValue();
                    }
                }).andThen(new Observable<User>() {
                    @Override
                    protected void subscribeActual(Observer<? super User> f) {
                        UserStore.getInstance()
                                .getUserDataSource()
                                .getObservable()
                                .subscribe(f);
                    }
                });
    }

    /**
     * Returns null while the dealer list has not loaded, instead of searching an empty list.
     */
    public DealerShort findDealer(String competentDealerId) {
        if (dealersDataSource.getValue() != null)
            return DealerShort.getDealerById(competentDealerId, dealersDataSource.getValue());

        return null;
    }

    /**
     * Each change of brands, services or query builds a new inner stream, and switchMap drops the
     * previous one, so only the latest selection's results are delivered. Empty selections become
     * null, meaning no filter. The inner combineLatest emits only after brands, services and the
     * user have each emitted at least once, and it re-emits the dealers whenever any of them
     * changes.
     */
    public Observable<List<DealerShort>> loadFullDealersList() {
        return Observable.combineLatest(getSelBrandsDataSource().getObservable(),
                getSelServicesDataSource().getObservable(),
                getSelQueryDataSource().getObservable(),
                (brands, services, query) ->
                        Observable.combineLatest(
                                getBrandsDataSource().getObservable(),
                                getDealerServicesDataSource().getObservable(),
                                getDealersObservable(brands != null && !brands.isEmpty() ? brands : null,
                                        services != null && !services.isEmpty() ? services : null, true, true, query),
                                UserStore.getInstance().getUserDataSource().getObservable(),
                                (allBrands, allServices, dealers, user) -> dealers
                        )
        )
                .switchMap(v -> v)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lowercased so matching can ignore case; a null part appears as the text "null" through
     * string concatenation.
     */
    private String retrieveDealerContents(Dealer dealer) {
        return (dealer.getName()
                + dealer.getAddress()
                + dealer.description).toLowerCase();
    }

    /**
     * Selects every loaded brand id and saves it directly through the app context, in addition to
     * the save done by the selBrands subscription.
     */
    public void makeAllBrandsAsSelected() {
        selBrands.updateValue(getBrandsIds(brandsDataSource.getValue()));
        Preferences.saveSelectedBrands(app, selBrands.getValue());
    }
}
