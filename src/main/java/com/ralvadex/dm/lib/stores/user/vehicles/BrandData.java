/*
 * Bundles the car models, engine types and transmission types of one brand into one
 * immutable-reference holder. The constructor stores the three given lists as they are, and each
 * getter returns that same list.
 */
package com.ralvadex.dm.lib.stores.user.vehicles;

import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.TransmissionType;

import java.util.List;

public class BrandData {
    private List<CarModel> carModels;
    private List<EngineType> engineTypes;
    private List<TransmissionType> transmissionTypes;

    public BrandData(List<CarModel> carModels, List<EngineType> engineTypes, List<TransmissionType> transmissionTypes) {
        this.carModels = carModels;
        this.engineTypes = engineTypes;
        this.transmissionTypes = transmissionTypes;
    }

    public List<CarModel> getCarModels() {
        return carModels;
    }

    public List<EngineType> getEngineTypes() {
        return engineTypes;
    }

    public List<TransmissionType> getTransmissionTypes() {
        return transmissionTypes;
    }
}
