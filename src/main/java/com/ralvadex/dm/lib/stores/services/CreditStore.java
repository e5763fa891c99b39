/*
 * Exposes credit data as RxJava streams: the brands that offer credit, filters by dealer and by
 * model, and calls to register, fetch and delete credit requests. One credit-data request becomes
 * a map from dealer id to brand ids. That map feeds the brand union, the per-dealer brand filter
 * and the filter of dealers by brands. Model and dealer lookups go through CachedObservable
 * providers that build an API request for a given key. Most network calls are subscribed on the io
 * scheduler.
 */
package com.ralvadex.dm.lib.stores.services;

import android.util.Pair;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarCreditEntity;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.credit.DealerToBrands;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.sys.CachedObservable;
import com.ralvadex.dm.lib.sys.OnErrorRetryCache;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class CreditStore extends Store{

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CreditStore instance;
    private DealersStore dealersStore;
    private UserVehiclesStore userVehiclesStore;
    private DmApi api;

    /**
     * Maps each dealer id to that dealer's credit brand ids. It is the one source shared by the
     * brand union, getCreditBrandsByDealerObservable and the brand-based dealer filter.
     */
    private Observable<Map<String, List<String>>> creditBrandsIdsForDealers;
    private Observable<Set<String>> creditBrandIdsObservable;
    private Observable<List<Brand>> creditBrandsObservable;
    private CachedObservable<String, List<CarModel>> creditModelsByBrand;
    private CachedObservable<Pair<String,String>,List<CarModel>> creditModelsByBrandAndDealer;
    private CachedObservable<String, List<String>> dealerIdsByModel;


    private CreditStore(DataBus dataBus) {
        super(dataBus);
        this.dealersStore = DealersStore.getInstance();
        this.userVehiclesStore = UserVehiclesStore.getInstance();
        this.api = DmApplication.getApp().getApi();

        // The server list is flattened into a map with one entry per dealer. For example, entries
        // (d1, [b1, b2]) and (d2, [b2, b3]) give {d1=[b1,b2], d2=[b2,b3]}. If a dealer id appears
        // twice, HashMap.put keeps the later list.
        this.creditBrandsIdsForDealers = OnErrorRetryCache.from(api.getCreditData().
                map(new Function<DmList<DealerToBrands>, List<DealerToBrands>>() {
                    @Override
                    public List<DealerToBrands> apply(DmList<DealerToBrands> dealerToBrandsDmList) {
                        return dealerToBrandsDmList.getList();
                    }
                }).
                map(new Function<List<DealerToBrands>, Map<String, List<String>>>() {
                    @Override
                    public Map<String, List<String>> apply(List<DealerToBrands> dealerToBrands) {
                        Map<String,List<String>> result = new HashMap<>();
                        for(DealerToBrands dtb : dealerToBrands){
                            result.put(dtb.getDealerId(),dtb.getBrands());
                        }
                        return result;
                    }
                })).subscribeOn(Schedulers.io());

        // Union of all credit brand ids across dealers, emitted once when every dealer is added.
        // On an empty map, the empty seed set is emitted.
        this.creditBrandIdsObservable = creditBrandsIdsForDealers.
                flatMap(new Function<Map<String, List<String>>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> apply(Map<String, List<String>> stringListMap) {
                        // Each dealer's brand list becomes a separate item, so the reduce below
                        // receives one list per dealer.
                        return Observable.fromIterable(stringListMap.values());
                    }
                })
                .reduceWith(new Callable<Set<String>>() {
                    @Override
                    public Set<String> call() {
                        return new HashSet<String>();
                    }
                }, new BiFunction<Set<String>, List<String>, Set<String>>() {
                    @Override
                    public Set<String> apply(Set<String> strings, List<String> strings2) {
                        // The seed set is mutated and returned, so repeated ids collapse into one.
                        // With the lists [b1,b2] and [b2,b3], the result is {b1,b2,b3}.
                        strings.addAll(strings2);
                        return strings;
                    }
                }).toObservable();

        // zip pairs the brand list with the union above.
        this.creditBrandsObservable = Observable.zip(userVehiclesStore.getBrandsRx(), creditBrandIdsObservable,
                new BiFunction<List<Brand>, Set<String>, List<Brand>>() {
                    @Override
                    public List<Brand> apply(List<Brand> brands, Set<String> ids) {
                        // Keeps brands in the order getBrandsRx gives them and drops any whose id
                        // is not in the union. For example, brands [b1, b4] with the union
                        // {b1,b2,b3} give [b1]. The union emits a single set, so zip produces at
                        // most one result.
                        List<Brand> resultBrands = new ArrayList<>();
                        for (Brand b : brands) {
                            if (ids.contains(b.getId())) {
                            resultBrands.add(b);
                            }
                        }
                        return resultBrands;
                    }
                });

        // Gives the models offered on credit for one brand. The provider is called with the brand
        // id and unwraps the DmList response.
        this.creditModelsByBrand = new CachedObservable<>(new CachedObservable.ObserverProvider<String, List<CarModel>>() {
            @Override
            public Observable<List<CarModel>> getObservable(String brandId) {
                return api.getCreditModelsByBrand(brandId)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<DmList<CarModel>, List<CarModel>>() {
                            @Override
                            public List<CarModel> apply(DmList<CarModel> carModelDmList) {
                                return carModelDmList.getList();
                            }
                        });
            }
        });

        // Keyed by (brandId, dealerId). android.util.Pair compares both components, so repeated
        // calls with the same two ids build equal keys.
        this.creditModelsByBrandAndDealer = new CachedObservable<>(new CachedObservable.ObserverProvider<Pair<String, String>, List<CarModel>>() {
            @Override
            public Observable<List<CarModel>> getObservable(Pair<String, String> pair) {
                return api.getCreditModelsByBrandAndDealer(pair.first,pair.second)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<DmList<CarModel>,List<CarModel>>() {
                            @Override
                            public List<CarModel> apply(DmList<CarModel> carModelDmList) {
                                return carModelDmList.getList();
                            }
                        });
            }
        });

        // Gives the dealer ids that offer credit for one model id; these are later matched against
        // the full dealer list.
        this.dealerIdsByModel = new CachedObservable<>(new CachedObservable.ObserverProvider<String, List<String>>() {
            @Override
            public Observable<List<String>> getObservable(String modelId) {
                return api.getCreditDealersByModel(modelId)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<DmList<String>, List<String>>() {
                            @Override
                            public List<String> apply(DmList<String> strings) {
                                return strings.getList();
                            }
                        });
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls cannot build two stores.
     */
    public synchronized static CreditStore getInstance(){
        if(instance == null){
            instance = new CreditStore(DataBus.getInstance());
        }
        return instance;
    }

    public Observable<CarCreditEntity> registerCredit(CarCreditEntity creditEntity){
        return api.registerCredit(creditEntity)
                .subscribeOn(Schedulers.io());
    }

    public Observable<CarCreditEntity> getCreditRequest(String requestId) {
        // Fetches the request and its status history as two calls and zips them. The history list
        // is written into the entity's statusHistory field before the entity is emitted. An error
        // from either call ends the stream with that error.
        return Observable.zip(api.getCredit(requestId), api.getStatusHistoryRx(requestId), new BiFunction<CarCreditEntity, DmList<RequestHistoryItem>, CarCreditEntity>() {

                    @Override
                    public CarCreditEntity apply(CarCreditEntity carCreditEntity, DmList<RequestHistoryItem> requestHistoryItems) {
                        carCreditEntity.statusHistory = requestHistoryItems.getList();
                        return carCreditEntity;
                    }

                })
                    .subscribeOn(Schedulers.io());
    }

    public Observable<List<RequestHistoryItem>> getCreditStatusHistory(String requestId){
        return api.getStatusHistoryRx(requestId)
                .map(new Function<DmList<RequestHistoryItem>, List<RequestHistoryItem>>() {
                    @Override
                    public List<RequestHistoryItem> apply(DmList<RequestHistoryItem> requestHistoryItems) {
                        return requestHistoryItems.getList();
                    }
                }).subscribeOn(Schedulers.io());
    }

    public Completable deleteCredit(String requestId) {
        return api.deleteCredit(requestId)
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<Brand>> getCreditBrandsObservable(){
        // Returns the one observable built in the constructor on every call, not a new request
        // chain.
        return creditBrandsObservable;
    }

    /**
     * Intersects one dealer's credit brand ids with the credit brand list. With the example map
     * and dealerId d2, the ids [b2,b3] applied to brands [b1] give an empty list; applied to [b1,
     * b2] they give [b2].
     */
    public Observable<List<Brand>> getCreditBrandsByDealerObservable(final String dealerId){
        return Observable.zip(
                creditBrandsIdsForDealers.map(new Function<Map<String, List<String>>, List<String>>() {
                    @Override
                    public List<String> apply(Map<String, List<String>> map) {
                        // A dealer missing from the map gets an empty id list, so the result is
                        // empty rather than failing on a null list.
                        List<String> idList = map.get(dealerId);
                        return idList != null ? idList : new ArrayList<String>();
                    }
                }),
                creditBrandsObservable,
                new BiFunction<List<String>, List<Brand>, List<Brand>>() {
                    @Override
                    public List<Brand> apply(List<String> ids, List<Brand> brands) {
                        return extractBrands(ids, brands);
                    }
                });
    }

    /**
     * The result follows the order of brands. Each id is looked up with List.contains, a linear
     * scan for every brand.
     */
    private List<Brand> extractBrands(List<String> ids, List<Brand> brands) {
        List<Brand> result = new ArrayList<>();
        for(Brand b : brands){
            if(ids.contains(b.getId())) result.add(b);
        }
        return result;
    }

    public Observable<List<CarModel>> getCreditModelsByBrandObservable(String brandId) {
        return creditModelsByBrand.get(brandId);
    }

    public Observable<List<CarModel>> getCreditModelsByBrandAndDealer(String brandId, String dealerId) {
        return creditModelsByBrandAndDealer.get(new Pair<>(brandId, dealerId));
    }

    /**
     * Zips the model's dealer ids with the full dealer list from DealersStore and passes both to
     * DealerShort.filterDealerListByIds.
     */
    public Observable<List<DealerShort>> getCreditDealersObservable(final String modelId) {
        Observable<List<String>> dealerIdsObservable = dealerIdsByModel.get(modelId);
        return Observable.zip(dealerIdsObservable, dealersStore.getDealersObservable(),
                new BiFunction<List<String>, List<DealerShort>, List<DealerShort>>() {
                    @Override
                    public List<DealerShort> apply(List<String> dealerIds, List<DealerShort> dealers) {
                        return DealerShort.filterDealerListByIds(dealers, dealerIds);
                    }
                });
    }

    // dealers are filtered locally by their credit brands
    public Observable<List<DealerShort>> getCreditDealersObservable(final List<String> brandIds) {
        // First attaches each dealer's credit brand ids from the map, then keeps only the matching
        // dealers. setCreditBrandIds is called on the dealer objects that dealersStore emits, not
        // on copies made here.
        return Observable.zip(dealersStore.getDealersObservable(true, true),
                creditBrandsIdsForDealers,
                new BiFunction<List<DealerShort>, Map<String,List<String>>, List<DealerShort>>() {
                    @Override
                    public List<DealerShort> apply(List<DealerShort> dealers, Map<String,List<String>> allDealersCreditIds) {
                        // A dealer absent from the map keeps whatever credit brand ids it already
                        // had.
                        for(DealerShort ds : dealers){
                            if(allDealersCreditIds.containsKey(ds.getId())){
                                ds.setCreditBrandIds(allDealersCreditIds.get(ds.getId()));
                            }
                        }
                        return dealers;
                    }
                }).
                map(new Function<List<DealerShort>, List<DealerShort>>() {
                    @Override
                    public List<DealerShort> apply(List<DealerShort> dealersWithBrands) {
                        List<DealerShort> result = new ArrayList<>();
                        for(DealerShort ds : dealersWithBrands){
                            // A dealer is kept only if its credit brand id list is non-empty and
                            // hasCreditBrands(brandIds) returns true. A dealer with an empty list
                            // is dropped before hasCreditBrands is consulted.
                            if(!ds.getCreditBrandIds().isEmpty() && ds.hasCreditBrands(brandIds)){
                                result.add(ds);
                            }
                        }
                        return result;
                    }
                });
    }
}
