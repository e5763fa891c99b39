/*
 * Implements VehicleRepository by forwarding to DmApi. Each call is subscribed on the io
 * scheduler, and list responses are unwrapped from DmList. Writes send only the vehicle's short
 * form from getVehicleShort. Create emits the new IdItem, while update and delete are Completables
 * that carry no value.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.IdItem;
import com.ralvadex.dm.lib.domain.TransmissionType;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.sys.OnErrorRetryCache;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserVehiclesReposityryImpl implements VehicleRepository {
    DmApi dmApi;

    public UserVehiclesReposityryImpl(DmApi dmApi) {
        this.dmApi = dmApi;
    }

    @Override
    public Observable<List<UserVehicle>> getUserVehicles() {
        return dmApi.getUserVehicles()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<IdItem> createUserVehicle(UserVehicle vehicle) {
        // Only getVehicleShort is sent, so fields of UserVehicle outside that short form do not
        // reach the API.
        return dmApi.addUserVehicle(vehicle.getVehicleShort())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable updateUserVehicle(String id, UserVehicle vehicle) {
        // The id travels separately from the body; the body again is just the short form.
        return dmApi.updateUserVehicleRx(id, vehicle.getVehicleShort())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable deleteUserVehicle(String id) {
        return dmApi.deleteUserVehicleRx(id)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Brand>> getBrands() {
        // Unlike the other lookups, brands go through OnErrorRetryCache.from, and that call is
        // made anew on every getBrands call, whereas TechSupportStore builds its wrapper once.
        return OnErrorRetryCache.from(dmApi.getBrands()
                .map(DmList::getList))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<CarModel>> getModelsByBrandId(String brandId) {
        // Models, engine types and transmissions are each looked up by the same brandId, which is
        // passed through unchanged.
        return dmApi.getBrandModels(brandId)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<List<EngineType>> getEngineTypesByBrandId(String brandId) {
        return dmApi.getEngineTypesByBrandIdRx(brandId)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }

    @Override
    public Observable<List<TransmissionType>> getTransmissionsByBrandId(String brandId) {
        return dmApi.getTransmissionTypesByBrandIdRx(brandId)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList);
    }
}
