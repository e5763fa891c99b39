/*
 * Dealer record extending DealerBase and mapped by Gson, plus static helpers that filter, search,
 * reorder, sort and convert dealer lists. The id lists brandsIds and servicesIds are caches, built
 * lazily from brands and services the first time hasBrands or hasServices runs with a non-null
 * selection; creditBrandIds is supplied from outside. The shared NULL instance is recognised only
 * by identity through isNULL, not by its id. The list helpers match dealers on getId with
 * String.equals and keep input order, and several of them return the input list itself instead of
 * a copy when there is nothing to filter.
 */
package com.ralvadex.dm.lib.domain.dealers;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.DealerLegal;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.WorkDay;
import com.ralvadex.dm.lib.domain.network.DealerService;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.maps.DealerOnMap;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealerShort extends DealerBase {

    public final static DealerShort NULL = new DealerShort("");

    public boolean isNULL() {
        return this == NULL;
    }

    @SerializedName("brands")
    private List<Brand> brands;

    @SerializedName("services")
    private List<DealerService> services;

    @SerializedName("image")
    private ImageInfo image;

    @SerializedName("specialsCount")
    private int specialsCount;

    @SerializedName("workDays")
    private List<WorkDay> workDays;

    @SerializedName("address")
    public String address;

    @SerializedName("phones")
    public List<String> phones;

    @SerializedName("serviceWorkDays")
    private List<WorkDay> serviceWorkDays;

    @SerializedName("city")
    private City city;

    /**
     * Coordinates start at 0.0, and the setters take primitives and cannot clear them;
     * convertToDealerOnMap still checks for null before copying.
     */
    @SerializedName("longitude")
    private Double longitude = 0.0;

    @SerializedName("latitude")
    private Double latitude = 0.0;

    @SerializedName("isService")
    private boolean isService;

    @SerializedName("isSales")
    private boolean isSales;

    @SerializedName("utcDiff")
    private int utcDiff;

    @SerializedName("legals")
    public List<DealerLegal> Legals;

    @SerializedName("availableTaxi")
    public boolean availableTaxi;

    @SerializedName("availableReplacementCar")
    public boolean availableReplacementCar;

    @SerializedName("hasBodyShop")
    public boolean hasBodyShop;


    /**
     * Lazy cache of brand ids, where null means not built yet. Once hasBrands fills it, a later
     * setBrands does not refresh it unless setBrandsIds(null) resets it.
     */
    private List<String> brandsIds = null;

    /**
     * Lazy cache of service ids with the same rules, filled by hasServices from services.
     */
    private List<String> servicesIds = null;

    /**
     * Starts empty rather than null, so hasCreditBrands answers false for any non-null selection
     * until setCreditBrandIds supplies ids.
     */
    private List<String> creditBrandIds = new ArrayList<>();

    /**
     * Has no SerializedName key; it is set through setDistance, copied by the copy constructor and
     * read by lessThanComparatorByDistance.
     */
    private int distance = 0;


    /**
     * Copy constructor. The id caches keep their defaults. Lists are shared with the source, not
     * copied.
     */
    public DealerShort(DealerShort dealer) {
        // The copy is a new object, so isNULL is false on it even when the source is NULL.
        setId(dealer.getId());
        setName(dealer.getName());
        setSpecialsCount(dealer.getSpecialsCount());
        setUtcDiff(dealer.getUtcDiff());
        setDistance(dealer.getDistance());
        setService(dealer.isService());
        setSales(dealer.isSales());
        this.address = dealer.address;
        setCity(dealer.getCity());
        setWorkDays(dealer.getWorkDays());
        setServiceWorkDays(dealer.getServiceWorkDays());
        setBrands(dealer.getBrands());
        Legals = dealer.Legals;
        availableTaxi = dealer.availableTaxi;
        availableReplacementCar = dealer.availableReplacementCar;
        setServices(dealer.getServices());
        setImage(dealer.getImage());
        this.phones = dealer.phones;
        this.latitude = dealer.latitude;
        this.longitude = dealer.longitude;
        this.hasBodyShop = dealer.hasBodyShop;
    }

    public DealerShort() {
    }

    public DealerShort(String id) {
        // Writes the id field inherited from DealerBase directly.
        this.id = id;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public List<DealerService> getServices() {
        return services;
    }

    public void setServices(List<DealerService> services) {
        this.services = services;
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public int getSpecialsCount() {
        return specialsCount;
    }

    public void setSpecialsCount(int specialsCount) {
        this.specialsCount = specialsCount;
    }

    public List<WorkDay> getWorkDays() {
        return workDays;
    }

    public void setWorkDays(List<WorkDay> workDays) {
        this.workDays = workDays;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getUtcDiff() {
        return utcDiff;
    }

    public void setUtcDiff(int utcDiff) {
        this.utcDiff = utcDiff;
    }

    public List<WorkDay> getServiceWorkDays() {
        return serviceWorkDays;
    }

    public void setServiceWorkDays(List<WorkDay> serviceWorkDays) {
        this.serviceWorkDays = serviceWorkDays;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean isService) {
        this.isService = isService;
    }

    public boolean isSales() {
        return isSales;
    }

    public void setSales(boolean isSales) {
        this.isSales = isSales;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getBrandsIds() {
        return brandsIds;
    }

    public void setBrandsIds(List<String> brandsIds) {
        this.brandsIds = brandsIds;
    }

    public List<String> getServicesIds() {
        return servicesIds;
    }

    public void setServicesIds(List<String> servicesIds) {
        this.servicesIds = servicesIds;
    }

    public List<String> getCreditBrandIds() {
        return creditBrandIds;
    }

    public void setCreditBrandIds(List<String> creditBrandIds) {
        this.creditBrandIds = creditBrandIds;
    }


    /**
     * A null selection matches everything. On first call it builds brandsIds from brands (none
     * when brands is null). An empty selection never matches.
     */
    public boolean hasBrands(List<String> selectedBrandsIds) {
        if (selectedBrandsIds == null) return true;
        if (getBrandsIds() == null) {
            setBrandsIds(new ArrayList<String>());

            for (Brand brand: Utils.filterListFromNull(getBrands())) {
                getBrandsIds().add(brand.getId());
            }
        }

        // Example: brands with ids "a" and "b" give brandsIds ["a","b"]; the selection ["b","c"]
        // shares "b", so the result is true, while ["c"] gives false.
        return !Collections.disjoint(getBrandsIds(), selectedBrandsIds);
    }

    public boolean hasCreditBrands(List<String> selectedBrandsIds) {
        if (selectedBrandsIds == null) return true;
        // Reached only after setCreditBrandIds(null), since the field starts as an empty list.
        if (getCreditBrandIds() == null) return false;

        // Example: credit ids ["a"] with the selection ["a","b"] give true; the same ids with the
        // selection [] give false.
        return !Collections.disjoint(getCreditBrandIds(), selectedBrandsIds);
    }

    /**
     * Same rules as hasBrands, but for service ids.
     */
    public boolean hasServices(List<String> selectedServicesIds) {
        if (selectedServicesIds == null) return true;
        if (getServicesIds() == null) {
            setServicesIds(new ArrayList<String>());

            for (DealerService service: Utils.filterListFromNull(getServices())) {
                getServicesIds().add(service.serviceId);
            }
        }

        // Example: services whose only serviceId is "s1", checked against the selection ["s2"],
        // are disjoint, so the result is false.
        boolean result = !Collections.disjoint(getServicesIds(), selectedServicesIds);

        return result;
    }

    @Nullable
    public static DealerShort getDealerById(@Nullable String dealerId, List<DealerShort> dealers) {
        // The dealers list must be non-null; the first dealer whose id equals dealerId is
        // returned, otherwise null.
        if (dealerId == null) return null;

        for (DealerShort dealer: dealers) {
            if (dealerId.equals(dealer.getId())) return dealer;
        }

        return null;
    }

    public static List<DealerShort> filterDealerListByIds(final List<DealerShort> allDealers, final List<String> selectedDealersIds) {
        // Returns allDealers itself, not a copy, when no ids are selected, so changes to the
        // result reach the caller's list.
        if (selectedDealersIds == null || selectedDealersIds.isEmpty()) return allDealers;

        List<DealerShort> filteredDealers = new ArrayList<>();

        for (DealerShort dealer: allDealers) {
            // Order follows allDealers, and a selected id that appears on two dealers yields both
            // of them.
            if (selectedDealersIds.contains(dealer.getId())) {
                filteredDealers.add(dealer);
            }
        }

        return filteredDealers;
    }

    public static List<DealerShort> filterDealerListBySupportedBrand(final List<DealerShort> allDealers, Brand supportedBrand) {
        // Unlike the id filters, missing input here gives a fresh empty list rather than
        // allDealers.
        if (supportedBrand == null || allDealers == null || allDealers.isEmpty()) return new ArrayList<>();

        List<DealerShort> filteredDealers = new ArrayList<>();

        for (DealerShort dealer: allDealers) {

            // Matching uses List.contains and so depends on Brand.equals; a dealer with null or
            // empty brands is dropped.
            if (dealer.getBrands() != null && !dealer.getBrands().isEmpty() && dealer.getBrands().contains(supportedBrand)) {
                filteredDealers.add(dealer);
            }
        }

        return filteredDealers;
    }

    public static List<DealerShort> getDealerListWithoutIds(final List<DealerShort> allDealers, final List<String> ignoreIds) {
        // Returns allDealers itself when there is nothing to exclude.
        if (ignoreIds == null || ignoreIds.isEmpty()) return allDealers;

        List<DealerShort> filteredDealers = new ArrayList<>();

        for (DealerShort dealer: allDealers) {
            if (!ignoreIds.contains(dealer.getId())) {
                filteredDealers.add(dealer);
            }
        }

        return filteredDealers;
    }

    public static List<DealerShort> moveDefaultDealer(final List<DealerShort> all, final String defaultId) {
        List<DealerShort> result = new ArrayList<>();
        // When defaultId is null or not in the list, the input list is returned and the result
        // allocated above goes unused.
        if (defaultId == null || !isDealersContainsDealer(defaultId, all)) return all;

        // Example: for [x, d, y] with default d, x is appended, d is inserted at index 0 and y is
        // appended, giving [d, x, y]. If several dealers share the id, the last one found ends up
        // first.
        for (DealerShort d : all) {
            if (!defaultId.equals(d.getId()))
                result.add(d);
            else
                result.add(0, d);
        }
        return result;
    }

    public static boolean isDealersContainsDealer(final String dealerId, final List<DealerShort> all) {
        if (all == null || dealerId == null) {
            return false;
        }
        for (DealerShort dealer : all) {
            // Calls equals on each dealer's id, so every dealer in the list must have a non-null
            // id.
            if (dealer.getId().equals(dealerId)) {
                return true;
            }
        }
        return false;
    }

    public static DealerShort getDealerInSameCityAsUser(Context context, final List<DealerShort> allDealers, final User user){
        // Needs a user with a favourite dealer; the dealer returned is the matching entry from
        // allDealers, not the user's own object.
        if (user == null || user.getFavoriteDealer() == null) return null;
        DealerShort found = getDealerById(user.getFavoriteDealer().getId(), allDealers);
        // Utils.isDealerInUserCity decides the city match using the given context; when it reports
        // no match, the result is null.
        if (found == null || !Utils.isDealerInUserCity(context, found)) return null;
        return found;
    }

    public boolean hasContent(String lowCasedRequest) {
        // The request must already be lower-case, because only the name is lowered here; a null or
        // empty request matches every dealer. Example: the request "auto" matches the name "Best
        // Auto" through "best auto".
        return lowCasedRequest == null || lowCasedRequest.isEmpty() || getContent().contains(lowCasedRequest);
    }

    private String getContent() {
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // throwing.
        return ("" + getName()).toLowerCase();
    }

    public static Comparator<DealerShort> lessThanComparatorByNameCaseInsensitive() {
        // Both names must be non-null; the order ignores case, so "alpha" sorts before "Beta".
        return (first, second) -> first.getName().compareToIgnoreCase(second.getName());
    }

    public static Comparator<DealerShort> lessThanComparatorByDistance() {
        // Sorts by ascending distance, and dealers never given a distance compare as 0; compareTo
        // on the boxed values avoids subtraction, so extreme distances cannot overflow the
        // comparison.
        return (first, second) -> Integer.valueOf(first.getDistance()).compareTo(second.getDistance());
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public static List<DealerOnMap> convertToDealerOnMap(List<DealerShort> filteredDealers) {
        List<DealerOnMap> mapDealers = new ArrayList<>();

        // Builds one DealerOnMap per dealer in input order; filteredDealers must be non-null.
        for (DealerShort dealer: filteredDealers) {
            DealerOnMap mapDealer = new DealerOnMap();
            mapDealer.name = dealer.getName();

            // lat and lon are copied only when both coordinates are present; otherwise they keep
            // DealerOnMap's defaults.
            if (dealer.getLatitude() != null && dealer.getLongitude() != null) {
                mapDealer.lat = dealer.getLatitude();
                mapDealer.lon = dealer.getLongitude();
            }

            mapDealer.dealerId = dealer.getId();

            mapDealers.add(mapDealer);
        }

        return mapDealers;
    }
}
