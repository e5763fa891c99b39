/*
 * Selected search values as objects rather than ids, plus the field last updated. clear resets
 * them, and assign copies them from another instance.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerBase;

import java.io.Serializable;

public class StockAccessoriesSearchParams implements Serializable {
    public City region;
    public DealerBase dealer;
    public Brand brand;
    public String modelName;
    public AccessoryCategory category;
    public Integer startPrice;
    public Integer endPrice;
    public Availability availability = Availability.ALL;
    public StockAccessoriesSearchForm.UpdatedField updatedField;

    /**
     * Resets every selection, with availability going back to ALL rather than null. updatedField
     * is left unchanged.
     */
    public void clear() {
        region = null;
        dealer = null;
        brand = null;
        modelName = null;
        category = null;
        startPrice = null;
        endPrice = null;
        availability = Availability.ALL;
    }

    /**
     * Copies region, dealer, brand, category, prices and availability by reference from params.
     * modelName and updatedField keep their current values.
     */
    public void assign(StockAccessoriesSearchParams params) {
        region = params.region;
        dealer = params.dealer;
        brand = params.brand;
        category = params.category;
        startPrice = params.startPrice;
        endPrice = params.endPrice;
        availability = params.availability;
    }
}
