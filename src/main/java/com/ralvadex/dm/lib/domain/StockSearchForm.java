/*
 * Search form for stock cars, exchanged with the server as JSON. Each choice list is paired with a
 * string id of the selected entry. The range filters default to -1, and separate min/max fields
 * hold the allowed bounds. UpdatedFieldClass numbers the fields a change can concern.
 * CarAvailability maps a three-way choice onto the nullable carAvailability flag.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StockSearchForm implements Serializable {

    /**
     * Option lists such as brands, models, modifications, transmissions, regions and dealers each
     * sit next to the id of the selected entry, read from the matching selected* key.
     */
    @SerializedName("brands")
    public ArrayList<Brand> brands;

    @SerializedName("selectedBrand")
    public String brandId;

    @SerializedName("models")
    public ArrayList<CarModelBase> models;

    @SerializedName("selectedModel")
    public String modelId;

    @SerializedName("modifications")
    public ArrayList<ModificationInfoBase> modifications;

    @SerializedName("selectedModification")
    public String modificationId;

    @SerializedName("transmissions")
    public ArrayList<TransmissionGroupInfo> transmissions;

    @SerializedName("selectedTransmission")
    public String transId;

    @SerializedName("regions")
    public ArrayList<City> regions;

    @SerializedName("selectedRegion")
    public String regionId;

    @SerializedName("dealers")
    public ArrayList<DealerBase> dealers;

    @SerializedName("selectedDealer")
    public String dealerId;

    /**
     * Null means no availability filter. CarAvailability.convertToBoolean produces exactly this
     * three-way value.
     */
    @SerializedName("selectedAvailability")
    public Boolean carAvailability;

    /**
     * Every start/end range bound defaults to -1 and keeps it if the JSON omits the key, so -1
     * marks an unset limit.
     */
    @SerializedName("startYear")
    public int startYear = -1;

    @SerializedName("endYear")
    public int endYear = -1;

    @SerializedName("startPrice")
    public int startPrice = -1;

    @SerializedName("endPrice")
    public int endPrice = -1;

    @SerializedName("startMileage")
    public int startMileage = -1;

    @SerializedName("endMileage")
    public int endMileage = -1;

    /**
     * Unlike the start/end fields, the min/max bounds and itemsCount have no -1 default, so an
     * omitted key reads as 0.
     */
    @SerializedName("minYear")
    public int minYear;

    @SerializedName("maxYear")
    public int maxYear;

    @SerializedName("minPrice")
    public int minPrice;

    @SerializedName("maxPrice")
    public int maxPrice;

    @SerializedName("maxMileage")
    public int maxMileage;

    @SerializedName("minMileage")
    public int minMileage;

    @SerializedName("itemsCount")
    public int itemsCount;

    /**
     * Plain int codes for the form fields, from EMPTY = 0 to MILEAGE = 10. These are ints rather
     * than an enum, so any int can be passed where they are expected.
     */
    public static class UpdatedFieldClass {
        public static final int EMPTY = 0;
        public static final int REGION = 1;
        public static final int DEALER = 2;
        public static final int BRAND = 3;
        public static final int MODEL = 4;
        public static final int MODIFICATION = 5;
        public static final int TRANSMISSION = 6;
        public static final int YEAR = 7;
        public static final int PRICE = 8;
        public static final int CAR_AVAILABILITY = 9;
        public static final int MILEAGE = 10;
    }

    public enum CarAvailability {
        ALL(0),
        AVAILABLE(1),
        NOT_AVAILABLE(2);

        private final int intValue;

        private CarAvailability(int intValue) {
            this.intValue = intValue;
        }

        /**
         * An overload beside the enum's built-in valueOf(String). It maps 0, 1 and 2 to their
         * constants and returns null for any other number, e.g. 3 gives null.
         */
        public static CarAvailability valueOf(int value) {
            if (value == 0) {
                return ALL;
            } else if (value == 1) {
                return AVAILABLE;
            } else if (value == 2) {
                return NOT_AVAILABLE;
            }
            return null;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * ALL gives null, AVAILABLE gives true and NOT_AVAILABLE gives false. This matches the
         * tri-state carAvailability field.
         */
        public Boolean convertToBoolean() {
            return intValue == 1 ? Boolean.valueOf(true) :
                    intValue == 2 ? Boolean.valueOf(false) :
                            null;
        }
    }

}
