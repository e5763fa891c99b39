/*
 * Search form for stock accessories as the server sends it. It holds the option lists (brands,
 * regions, dealers, models, categories), price fields, the selected ids, a model name and the item
 * count. The lookup methods turn a selected id back into its option object by scanning the
 * matching list through Utils.getObjectFromListByPredicate with an exact equals on the id.
 * UpdatedField names a form field, each with a numeric code.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.sys.Utils.Predicate;
import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.sys.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StockAccessoriesSearchForm implements Serializable {

    /**
     * The codes skip 6 and 7, so those numbers have no matching constant.
     */
    public enum UpdatedField {
        NONE(0),
        REGION(1),
        DEALER(2),
        BRAND(3),
        MODEL(4),
        CATEGORY(5),
        PRICE(8),
        AVAILABILITY(9);

        private int intValue;

        private UpdatedField(int i) {
            intValue = i;
        }

        /**
         * Checks each constant's code in declaration order and returns the first match, or null
         * for an unknown code: 8 gives PRICE, while 6 gives null. This overloads the enum's
         * built-in valueOf(String), which still resolves by name.
         */
        public static UpdatedField valueOf(int i)
        {
            return i == NONE.getIntValue() ? NONE :
                    i == REGION.getIntValue() ? REGION :
                            i == DEALER.getIntValue() ? DEALER :
                                    i == BRAND.getIntValue() ? BRAND :
                                            i == MODEL.getIntValue() ? MODEL :
                                                    i == CATEGORY.getIntValue() ? CATEGORY :
                                                            i == PRICE.getIntValue() ? PRICE :
                                                                    i == AVAILABILITY.getIntValue() ? AVAILABILITY : null;
        }

        public int getIntValue() {
            return intValue;
        }

    }

    @SerializedName("brands")
    public List<Brand> brands;

    @SerializedName("regions")
    public List<City> regions;

    @SerializedName("dealers")
    public List<DealerBase> dealers;

    @SerializedName("models")
    public List<CarModel> models;

    @SerializedName("categories")
    public List<AccessoryCategory> categories;

    @SerializedName("minPrice")
    public int minPrice;
    @SerializedName("maxPrice")
    public int maxPrice;
    @SerializedName("startPrice")
    public int startPrice;
    @SerializedName("endPrice")
    public int endPrice;

    @SerializedName("selectedBrand")
    public String brandId;
    @SerializedName("selectedDealer")
    public String dealerId;
    @SerializedName("selectedRegion")
    public String regionId;
    @SerializedName("selectedModel")
    public String modelId;
    @SerializedName("ModelName")
    public String modelName;
    @SerializedName("selectedCategory")
    public String categoryId;
    @SerializedName("itemsCount")
    public int itemsCount;
    /**
     * Boxed, so it can hold null, for example when the JSON key is absent, as well as true or
     * false.
     */
    @SerializedName("selectedAvailability")
    public Boolean availability;

    /**
     * Returns null at once when regions is null; otherwise each region's id field is compared with
     * equals against id.
     */
    public City getRegionById(final String id) {
        if (regions == null)
            return null;

        return Utils.getObjectFromListByPredicate(regions, new Predicate<City>() {
            @Override
            public boolean apply(City item) {
                return item.id.equals(id);
            }
        });
    }

    /**
     * Unlike the other lookups, this one reads each brand's id through getId() rather than a
     * field.
     */
    public Brand getBrandById(final String id) {
        if (brands == null)
            return null;

        return Utils.getObjectFromListByPredicate(brands, new Predicate<Brand>() {
            @Override
            public boolean apply(Brand item) {
                return item.getId().equals(id);
            }
        });
    }

    /**
     * Returns null when dealers is null; otherwise each DealerBase.id is compared with equals
     * against id.
     */
    public DealerBase getDealerById(final String id) {
        if (dealers == null)
            return null;

        return Utils.getObjectFromListByPredicate(dealers, new Predicate<DealerBase>() {
            @Override
            public boolean apply(DealerBase item) {
                return item.id.equals(id);
            }
        });
    }

    /**
     * Returns null when categories is null; otherwise each category id is compared with equals
     * against id.
     */
    public AccessoryCategory getCategoryById(final String id) {
        if (categories == null)
            return null;

        return Utils.getObjectFromListByPredicate(categories, new Predicate<AccessoryCategory>() {
            @Override
            public boolean apply(AccessoryCategory item) {
                return item.id.equals(id);
            }
        });
    }
}
