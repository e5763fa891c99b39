/*
 * Builds the advanced search screen for stock accessories, with filters for brand, category,
 * region, dealer, availability and price range. Each selection writes into the accessories search
 * params held by the StocksStore singleton, then sends the changed field to
 * StocksStore.updateSearchForm. When the refreshed form arrives on the main thread,
 * applySearchForm rebuilds every row, the price bar and the search button's count from it. A brand
 * change clears category and price, and a category change clears price. One-shot flags make the
 * next price setup select the full range. When Settings.SPORTCAR is true, the brand, region and
 * dealer rows are hidden.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StockAccessoriesResultActivity;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.domain.AccessoryCategory;
import com.ralvadex.dm.lib.domain.Availability;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchForm;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchParams;
import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.ProgressSingleDisposableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.DmRowView;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class AdvancedStockAccessoriesSearchFragment extends AdvancedStockSearchFragment {

    /**
     * Set by a brand or category selection and cleared again by needErasePrices the next time the
     * price bar is built.
     */
    private boolean isBrandChanged;
    private boolean isCategoryChanged;

    private DmRowView brandRowView;
    private DmRowView categoryRowView;
    private DmRowView regionRowView;
    private DmRowView dealerRowView;
    private DmRowView availabilityRowView;
    private RangeSeekBar priceRangeSeekBar;
    private Button searchButton;

    /**
     * Step passed to Utils.floorNumber and Utils.ceilNumber for the seek bar's range and for the
     * prices the user picks.
     */
    private int pricePrecision = 1000;

    public static AdvancedStockAccessoriesSearchFragment newInstance(Bundle args) {
        AdvancedStockAccessoriesSearchFragment fragment = new AdvancedStockAccessoriesSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advanced_stock_accessories_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        brandRowView = (DmRowView) view.findViewById(R.id.brand_row_view);
        categoryRowView = (DmRowView) view.findViewById(R.id.category_row_view);
        regionRowView = (DmRowView) view.findViewById(R.id.region_row_view);
        dealerRowView = (DmRowView) view.findViewById(R.id.dealer_row_view);
        availabilityRowView = (DmRowView) view.findViewById(R.id.availability);
        priceRangeSeekBar = (RangeSeekBar) view.findViewById(R.id.price_range_seek_bar);
        searchButton = (Button) view.findViewById(R.id.search_button);

        // All three availability checks return !Settings.SPORTCAR, so the three rows are hidden or
        // shown together.
        if (!getBrandFieldAvailability()) {
            brandRowView.setVisibility(View.GONE);
        }
        if (!getRegionFieldAvailability()) {
            regionRowView.setVisibility(View.GONE);
        }
        if (!getDealerFieldAvailability()) {
            dealerRowView.setVisibility(View.GONE);
        }

        //Disable certain fields if any were selected on upper search level
        if (StocksStore.getInstance().getAccessoriesUiParams().getBlockBrandAndCategoryFlag())
        {
            // A row is disabled only when the store's block flag is set and that value was already
            // chosen on the upper search level.
            if (StocksStore.getInstance().getAccessoriesUiParams().getSelectedBrand() != null)
            {
                brandRowView.getContentView().setEnabled(false);
            }

            if (StocksStore.getInstance().getAccessoriesUiParams().getSelectedCategory() != null)
            {
                categoryRowView.getContentView().setEnabled(false);
            }
        }

        // These two listeners do not depend on the form, so they are wired before it is loaded.
        initAccessoryAvailability();
        initSearchButton();

        // A form already in the store is applied at once; otherwise a NONE update fetches one, and
        // applySearchForm runs when it arrives.
        if (getStockAccessoriesSearchForm() != null) {
            applySearchForm();
        } else {
            updateSearchForm(StockAccessoriesSearchForm.UpdatedField.NONE);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void updateSearchForm(final StockAccessoriesSearchForm.UpdatedField updatedField) {

        // The store computes a new form for the changed field, and the result is observed on the
        // main thread. The subscription is handed to registerLongLiveSubscription.
        registerLongLiveSubscription(StocksStore.getInstance().updateSearchForm(updatedField)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSingleDisposableObserver<StockAccessoriesSearchForm>(getBaseActivity()) {
                    @Override
                    public void onSuccess(StockAccessoriesSearchForm stockCarsSearchForm) {
                        // The super call runs before the form is applied to the views.
                        super.onSuccess(stockCarsSearchForm);
                        applySearchForm();
                    }
                })
        );
    }

    private boolean getBrandFieldAvailability() {
        return !Settings.SPORTCAR;
    }

    private boolean getRegionFieldAvailability() {
        return !Settings.SPORTCAR;
    }

    private boolean getDealerFieldAvailability() {
        return !Settings.SPORTCAR;
    }

    private StockAccessoriesSearchParams getStockAccessoriesSearchParams() {
        return StocksStore.getInstance().getAccessoriesSearchParams();
    }

    private StockAccessoriesSearchForm getStockAccessoriesSearchForm() {
        return StocksStore.getInstance().getAccessoriesSearchForm();
    }

    /**
     * Passing null, as on dialog cancel, clears the brand. Category and both prices are then
     * nulled, and isBrandChanged is set, so after the BRAND update returns the price bar is reset
     * to the full range.
     */
    private void selectBrandInRowView(Brand brand) {
        getStockAccessoriesSearchParams().brand = brand;
        selectItem(brand, brandRowView, new NameGetter<Brand>() {
            @Override
            public String getName(Brand item) {
                return item.getName();
            }
        });
        getStockAccessoriesSearchParams().category = null;
        getStockAccessoriesSearchParams().startPrice = null;
        getStockAccessoriesSearchParams().endPrice = null;
        isBrandChanged = true;
        updateSearchForm(StockAccessoriesSearchForm.UpdatedField.BRAND);

    }

    private void initBrandRowView() {
        List<Brand> brands = getStockAccessoriesSearchForm().brands;
        // Without a brand list no click listener is set and the row text is not touched.
        if (brands == null) return;

        brandRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixPanelHelper.sendBrandSelectionOpenedEvent();
                // The list is read from the store at click time rather than captured, so the
                // dialog shows the latest form's brands.
                DmBaseListDialog<Brand> dialog = createChooseBrandDialog(getStockAccessoriesSearchForm().brands,
                        R.drawable.stock_accessory_placeholder);
                dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<Brand>() {
                    @Override
                    public void onSelect(Brand item) {
                        selectBrandInRowView(item);
                    }

                    @Override
                    public void onCancel() {
                        selectBrandInRowView(null);
                    }
                });
                dialog.show();
            }
        });

        StockAccessoriesSearchParams params = getStockAccessoriesSearchParams();
        if(params.brand != null) {
            brandRowView.setText(params.brand.getName());
        }
    }

    /**
     * Like brand selection, but only the price bounds are cleared; brand, region and dealer stay.
     */
    private void selectCategoryInRowView(AccessoryCategory category) {
        getStockAccessoriesSearchParams().category = category;
        selectItem(category, categoryRowView, new NameGetter<AccessoryCategory>() {
            @Override
            public String getName(AccessoryCategory item) {
                return item.name;
            }
        });
        getStockAccessoriesSearchParams().startPrice = null;
        getStockAccessoriesSearchParams().endPrice = null;
        isCategoryChanged = true;
        updateSearchForm(StockAccessoriesSearchForm.UpdatedField.CATEGORY);
    }

    private void initCategoryRowView() {
        List<AccessoryCategory> categories = getStockAccessoriesSearchForm().categories;
        if (categories == null) return;

        categoryRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DmBaseListDialog<AccessoryCategory> dialog =
                        createChooseAccessoryCategoryDialog(getStockAccessoriesSearchForm().categories);
                dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<AccessoryCategory>() {
                    @Override
                    public void onSelect(AccessoryCategory item) {
                        selectCategoryInRowView(item);
                    }

                    @Override
                    public void onCancel() {
                        selectCategoryInRowView(null);
                    }
                });
                dialog.show();
            }
        });

        StockAccessoriesSearchParams params = getStockAccessoriesSearchParams();
        if(params.category != null) {
            categoryRowView.setText(params.category.name);
        } else {
            // A null category clears the row, so it also resets after a brand change nulls it.
            categoryRowView.clearSelection();
        }
    }

    /**
     * Unlike brand and category, a region change clears no other filter.
     */
    private void selectRegionInRowView(City region) {
        getStockAccessoriesSearchParams().region = region;
        selectItem(region, regionRowView, new NameGetter<City>() {
            @Override
            public String getName(City item) {
                return item.name;
            }
        });
        updateSearchForm(StockAccessoriesSearchForm.UpdatedField.REGION);
    }

    private void initRegionRowView() {
        List<City> regions = getStockAccessoriesSearchForm().regions;
        if (regions == null) return;

        regionRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time so the dialog uses the regions of the newest form.
                List<City> regions = StocksStore.getInstance().getAccessoriesSearchForm().regions;
                DmBaseListDialog<City> dialog = createChooseCityDialog(regions);
                dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<City>() {
                    @Override
                    public void onSelect(City item) {
                        selectRegionInRowView(item);
                    }

                    @Override
                    public void onCancel() {
                        selectRegionInRowView(null);
                    }
                });
                dialog.show();
            }
        });

        StockAccessoriesSearchParams params = getStockAccessoriesSearchParams();
        if(params.region != null) {
            regionRowView.setText(params.region.name);
        }
    }

    /**
     * Null, sent by cancel, clears the dealer; no other filter is reset.
     */
    private void selectDealerInRowView(DealerBase dealer) {
        getStockAccessoriesSearchParams().dealer = dealer;
        selectItem(dealer, dealerRowView, new NameGetter<DealerBase>() {
            @Override
            public String getName(DealerBase item) {
                return item.name;
            }
        });
        updateSearchForm(StockAccessoriesSearchForm.UpdatedField.DEALER);
    }

    private void initDealerRowView() {
        List<DealerBase> dealers = getStockAccessoriesSearchForm().dealers;
        if (dealers == null) return;

        dealerRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time so the dialog uses the dealers of the newest form.
                List<DealerBase> dealers = StocksStore.getInstance().getAccessoriesSearchForm().dealers;
                DmBaseListDialog<DealerBase> dialog = createChooseDealerDialog(dealers);
                dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<DealerBase>() {
                    @Override
                    public void onSelect(DealerBase item) {
                        selectDealerInRowView(item);
                    }

                    @Override
                    public void onCancel() {
                        selectDealerInRowView(null);
                    }
                });
                dialog.show();
            }
        });

        StockAccessoriesSearchParams params = getStockAccessoriesSearchParams();
        if(params.dealer != null) {
            dealerRowView.setText(params.dealer.name);
        }
    }

    /**
     * Rebuilt on every applied form, and it replaces the change listener each time.
     */
    private void initPriceRangeSeekBar() {
        StockAccessoriesSearchForm searchForm = getStockAccessoriesSearchForm();
        if(searchForm.minPrice == 0 || searchForm.maxPrice == 0 || searchForm.minPrice > searchForm.maxPrice) {
            // no usable price range, so the seek bar is disabled
            priceRangeSeekBar.setEnabled(false);
            return;
        }

        // The range is rounded outward to the price step so the bar covers the whole min..max
        // span.
        int floorMinPrice = Utils.floorNumber(searchForm.minPrice, pricePrecision);
        int ceilMaxPrice = Utils.ceilNumber(searchForm.maxPrice, pricePrecision);

        priceRangeSeekBar.setRangeValues(floorMinPrice, ceilMaxPrice);

        // Right after a brand or category change, the form's selection is widened to the full
        // rounded range.
        if(needErasePrices()) {
            searchForm.startPrice = floorMinPrice;
            searchForm.endPrice = ceilMaxPrice;
        }

        // A zero start or end price counts as unset, and the bar keeps its default thumb for that
        // side.
        if(searchForm.startPrice != 0) {
            priceRangeSeekBar.setSelectedMinValue(searchForm.startPrice);
        }

        if(searchForm.endPrice != 0) {
            priceRangeSeekBar.setSelectedMaxValue(searchForm.endPrice);
        }

        priceRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Rounded picks go into the params, not the form; the next form then brings back
                // the prices the bar shows.
                StockAccessoriesSearchParams params = getStockAccessoriesSearchParams();
                params.startPrice = Utils.floorNumber(minValue, pricePrecision);
                params.endPrice = Utils.ceilNumber(maxValue, pricePrecision);
                updateSearchForm(StockAccessoriesSearchForm.UpdatedField.PRICE);
            }
        });

        // The listener fires when a drag ends, not at each step, so one PRICE update is sent per
        // gesture.
        priceRangeSeekBar.setNotifyWhileDragging(false);
        priceRangeSeekBar.setEnabled(true);
    }

    /**
     * Returns true at most once per flag. If both flags are set, only isCategoryChanged is cleared
     * now; isBrandChanged stays true and causes a second reset on the next form.
     */
    private boolean needErasePrices() {
        if(isCategoryChanged) {
            isCategoryChanged = false;
            return true;
        } else if(isBrandChanged) {
            isBrandChanged = false;
            return true;
        }

        return false;
    }

    private void initAccessoryAvailability() {
        // Cancel maps to Availability.ALL, which selectAvailability shows as no selection.
        availabilityRowView.setOnClickListener(v -> {
            DmBaseListDialog<Availability> dialog = createAvailabilityDialog();
            dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<Availability>() {
                @Override
                public void onSelect(Availability item) {
                    changeAvailability(item);
                }

                @Override
                public void onCancel() {
                    changeAvailability(Availability.ALL);
                }
            });
            dialog.show();
        });

    }

    private void initSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixPanelHelper.sendSearchButtonPushedEvent();
                StockAccessoriesSearchParams params = getStockAccessoriesSearchParams();
                // A null params object blocks the search; otherwise the results screen opens with
                // no extras.
                if(params == null) return;

                Intent i = new Intent(getActivity(), StockAccessoriesResultActivity.class);
                startActivity(i);
            }
        });
    }

    private void applySearchForm() {
        // Each init step returns early when its list or price data is missing, so a partial form
        // still updates the other rows.
        initBrandRowView();
        initCategoryRowView();
        initRegionRowView();
        initDealerRowView();
        initPriceRangeSeekBar();
        selectAvailability(getStockAccessoriesSearchParams().availability);

        StockAccessoriesSearchForm searchForm = getStockAccessoriesSearchForm();
        // The button label is built from the form's itemsCount.
        searchButton.setText(getSearchButtonText(searchForm.itemsCount));
    }

    private void changeAvailability(Availability availability) {
        getStockAccessoriesSearchParams().availability = availability;
        updateSearchForm(StockAccessoriesSearchForm.UpdatedField.AVAILABILITY);
    }

    private void selectAvailability(Availability availability) {
        // convert to null if we select ALL
        availability = availability == Availability.ALL ? null : availability;
        selectItem(availability, availabilityRowView, new NameGetter<Availability>() {
            @Override
            public String getName(Availability item) {
                String[] values =getContext().getResources().
                        getStringArray(R.array.car_availability_values);
                // The label is the string-array entry at the availability's int value, e.g. value
                // 2 picks the third entry.
                return values[item.getIntValue()];
            }
        });

    }

}
