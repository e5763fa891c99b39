package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.IdItem;
import com.ralvadex.dm.lib.domain.TransmissionType;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.network.DmApi;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VehicleTestRepository implements VehicleRepository {
    /**
     * The list object itself is what getUserVehicles emits, so later creates and deletes show up
     * in lists that subscribers already received.
     */
    List<UserVehicle> userVehicles;

    List<Brand> brands;
    Map<String, List<CarModel>> brandIdToModels;
    Map<String, List<EngineType>> brandIdToEngines;
    Map<String, List<TransmissionType>> brandIdToTransmissions;

    DmApi api = DmApplication.getApp().getApi();

    public VehicleTestRepository() {
        userVehicles = new ArrayList<>();

        brands = new ArrayList<Brand>();
        brandIdToModels = new HashMap<String, List<CarModel>>();
        brandIdToEngines = new HashMap<String, List<EngineType>>();
        brandIdToTransmissions = new HashMap<String, List<TransmissionType>>();

        // Every id comes from UUID.randomUUID, so brand ids differ on each construction and a
        // caller must first read them from getBrands. For example, the first brand is named "Brand
        // 0" and its first model "Model 0 Brand Brand 0".
        for (int i = 0; i < 5; i++) {
            Brand brand = new Brand(UUID.randomUUID().toString(), "Brand " + i);
            List<CarModel> models = new ArrayList<CarModel>();
            for (int j = 0; j < 5; j++) {
                models.add(new CarModel(UUID.randomUUID().toString(),
                        "Model " + j + " Brand " + brand.getName(),
                        brand)
                );
            }

            List<TransmissionType> transmissions = new ArrayList<TransmissionType>();
            for (int j = 0; j < 5; j++) {
                transmissions.add(new TransmissionType(UUID.randomUUID().toString(),
                        "Transmission " + j + " Brand " + brand.getName())
                );
            }

            List<EngineType> engines = new ArrayList<EngineType>();
            for (int j = 0; j < 5; j++) {
                engines.add(new EngineType(UUID.randomUUID().toString(),
                        "Engine " + j + " Brand " + brand.getName())
                );
            }

            // The brand's list and its three maps are filled under the same id, so any id from
            // getBrands has an entry in each map.
            brands.add(brand);
            brandIdToModels.put(brand.getId(), models);
            brandIdToTransmissions.put(brand.getId(), transmissions);
            brandIdToEngines.put(brand.getId(), engines);
        }
    }

    @Override
    public Observable<List<UserVehicle>> getUserVehicles() {
        return Observable.just(userVehicles);
    }

    @Override
    public Observable<IdItem> createUserVehicle(UserVehicle vehicle) {
        // Stores the result of getDeepCopy rather than the caller's object, and sets the generated
        // id only on that stored instance.
        UserVehicle v = vehicle.getDeepCopy();
        v.setId(UUID.randomUUID().toString());
        userVehicles.add(v);
        return Observable.just(new IdItem(v.getId()));
    }

    @Override
    public Completable updateUserVehicle(String vehicleId, UserVehicle vehicle) {
        // Scans linearly and replaces only the first vehicle whose id matches.
        for (int i = 0; i < userVehicles.size(); i++) {
            if (vehicleId.equals(userVehicles.get(i).getId())) {
                // Stores the caller's object as given, with no copy and no id assigned, so the
                // stored id becomes whatever that object carries.
                userVehicles.set(i, vehicle);
                return Completable.complete();
            }
        }
        return null;
    }

    @Override
    public Completable deleteUserVehicle(String vehicleId) {
        for (int i = 0; i < userVehicles.size(); i++) {
            if (vehicleId.equals(userVehicles.get(i).getId())) {
                // Removes by index and stops at the first match, so a duplicated id would leave
                // later copies in place.
                userVehicles.remove(i);
                return Completable.complete();
            }
        }
        return null;
    }

    @Override
    public Observable<List<Brand>> getBrands() {
        return Observable.just(brands);
    }

    @Override
    public Observable<List<CarModel>> getModelsByBrandId(String brandId) {
        // Looks the brand id up directly in the map seeded by the constructor.
        return Observable.just(brandIdToModels.get(brandId));
    }

    @Override
    public Observable<List<EngineType>> getEngineTypesByBrandId(String brandId) {
        return Observable.just(brandIdToEngines.get(brandId));
    }

    @Override
    public Observable<List<TransmissionType>> getTransmissionsByBrandId(String brandId) {
        return Observable.just(brandIdToTransmissions.get(brandId));
    }
}
