/*
 * Declares the vehicle data operations as RxJava streams: listing, creating, updating and deleting
 * the user's vehicles, plus brand lookups keyed by brand id for models, engine types and
 * transmissions. Writes report completion through Completable, and creation emits an IdItem.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.IdItem;
import com.ralvadex.dm.lib.domain.TransmissionType;
import com.ralvadex.dm.lib.domain.UserVehicle;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface VehicleRepository {
    Observable<List<UserVehicle>> getUserVehicles();

    /**
     * In the in-memory implementation, the emitted IdItem carries the id generated for the stored
     * vehicle.
     */
    Observable<IdItem> createUserVehicle(UserVehicle vehicle);

    Completable updateUserVehicle(String vehicleId, UserVehicle vehicle);

    Completable deleteUserVehicle(String vehicleId);

    Observable<List<Brand>> getBrands();

    Observable<List<CarModel>> getModelsByBrandId(String brandId);

    Observable<List<EngineType>> getEngineTypesByBrandId(String brandId);

    Observable<List<TransmissionType>> getTransmissionsByBrandId(String brandId);
}
