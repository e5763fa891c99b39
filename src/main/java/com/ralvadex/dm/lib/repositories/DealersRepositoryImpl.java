/*
 * Implements the dealer operations over the API. List endpoints return a DmList wrapper that is
 * unwrapped to its list. Full dealer, employee and department lookups go through CachedObservable
 * instances keyed by dealer id, or by dealer id plus offset. The other reads and the favorite
 * calls go to the API on each call, subscribed on the io scheduler.
 */
package com.ralvadex.dm.lib.repositories;

import android.util.Pair;

import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.dealers.SearchInfo;
import com.ralvadex.dm.lib.domain.network.DealerService;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.sys.CachedObservable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DealersRepositoryImpl implements DealersRepository {

    /**
     * Field initializers below run before the constructor assigns this field. Their lambdas read
     * it only when invoked, not when created, so they see the assigned API.
     */
    DmApi api;

    /**
     * Keyed by dealer id; the same fixed string argument is passed on every request.
     */
    private CachedObservable<String, Dealer> fullDealers = new CachedObservable<>(dealerId -> api.getDealerFull(dealerId, "1,2,3,4,5,6"));
    /**
     * Keyed by a Pair of dealer id and offset, so each page of a dealer's employees is a separate
     * key. Pair compares both members, so ("d1", 20) and ("d1", 40) are different keys.
     */
    private CachedObservable<Pair<String, Integer>, List<Employee>> dealerEmployees =
            new CachedObservable<>(p -> api.getDealerEmployees(p.first, p.second)
                    .subscribeOn(Schedulers.io())
                    .map(DmList::getList));

    private CachedObservable<String, List<Department>> dealerDepartments =
            new CachedObservable<>(dealerId -> api.getDealerDepartments(dealerId)
                    .subscribeOn(Schedulers.io())
                    .map(DmList::getList));

    public DealersRepositoryImpl(DmApi api) {
        this.api = api;
    }

    @Override
    public Observable<List<DealerService>> getDealerServices() {
        return api.getDealerServices()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<List<DealerShort>> getDealers(SearchInfo searchInfo) {
        return api.getDealers(searchInfo)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<List<DealerShort>> getDealers() {
        return api.getAllDealers()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<List<String>> getDealerIdsByTestDriveCarId(String carId) {
        return api.getDealersByTestDriveCarId(carId)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<Dealer> getFullDealer(String dealerId) {
        return fullDealers.get(dealerId);
    }

    @Override
    public Observable<List<Employee>> getDealerEmployees(String dealerId, int offset) {
        // Builds a new Pair on each call; matching relies on Pair equality, not identity.
        return dealerEmployees.get(new Pair<>(dealerId,offset));
    }

    @Override
    public Observable<List<Department>> getDealerDepartments(String dealerId) {
        return dealerDepartments.get(dealerId);
    }

    @Override
    public Completable makeFavorite(String dealerId) {
        return api.makeFavorite(dealerId).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable deleteFavorite(String dealerId) {
        return api.deleteFavorite(dealerId).subscribeOn(Schedulers.io());
    }
}
