/*
 * Serializable search request mapped by Gson: optional lists of brand and service ids, three
 * optional Boolean flags, a fields list, take and skip numbers, and a deleted flag. The Boolean
 * wrapper fields start null, so with Gson's default settings they are left out of the JSON until a
 * setter gives them a value.
 */
package com.ralvadex.dm.lib.domain.dealers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SearchInfo implements Serializable {

    @SerializedName("brands")
    private List<String> brands;

    @SerializedName("services")
    private List<String> services;

    @SerializedName("isSales")
    private Boolean isSales;

    @SerializedName("isService")
    private Boolean isService;

    @SerializedName("isBodyShop")
    private Boolean isBodyShop;

    /**
     * A fixed-size list from Arrays.asList with no setter, so every request sends these same five
     * values.
     */
    @SerializedName("fields")
    private List<Integer> fields = Arrays.asList(1, 2, 3, 4, 5);

    /**
     * Take and skip are sent as 10000 and 0 unless changed through setTake and setSkip; setting
     * either to null drops it from Gson's default output.
     */
    @SerializedName("take")
    private Integer take = 10000;

    @SerializedName("skip")
    private Integer skip = 0;

    /**
     * Primitive, so it is always written: false unless setDeleted(true) is called.
     */
    @SerializedName("isDeleted")
    private boolean isDeleted = false;


    public List<String> getBrands() {
        return brands;
    }

    public void setBrands(List<String> brands) {
        this.brands = brands;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public Boolean getSales() {
        return isSales;
    }

    public void setSales(Boolean sales) {
        isSales = sales;
    }

    public Boolean getService() {
        return isService;
    }

    public void setService(Boolean service) {
        isService = service;
    }

    public Boolean getBodyShop() {
        return isBodyShop;
    }

    public void setBodyShop(Boolean bodyShop) {
        isBodyShop = bodyShop;
    }

    public Integer getTake() {
        return take;
    }

    public void setTake(Integer take) {
        this.take = take;
    }

    public Integer getSkip() {
        return skip;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
