/*
 * Search screen for vehicles in stock that narrows results by city, dealer, brand, model,
 * modification, transmission, availability and year, price and mileage ranges. Every user change
 * stores the choice in a field and calls updateForm with a numeric code for the changed control.
 * updateForm sends all current choices to StocksStore and passes the returned StockSearchForm to
 * applySearchForm on the main thread. applySearchForm refreshes the option lists, the count on the
 * search button, the range bounds and the selected items. Selections are saved under the same
 * bundle keys that onCreate reads from arguments or restored state, and the search button either
 * opens StockResultActivity or returns the choices to the calling activity.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StockResultActivity;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.domain.Availability;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.ModificationInfoBase;
import com.ralvadex.dm.lib.domain.StockSearchForm;
import com.ralvadex.dm.lib.domain.TransmissionGroupInfo;
import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.ui.DmRowView;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * Relies on inherited helpers for the list dialogs, the select and selectItem row binding, the
 * search button label and subscription registration.
 */
public class AdvancedStockCarsSearchFragment extends AdvancedStockSearchFragment {

    /**
     * Option lists from the most recent store result. Dialogs read these fields when a row is
     * clicked, and getFilledStockSearchForm copies the same list references into the form.
     */
    private ArrayList<City> cities;
    private ArrayList<DealerBase> dealers;
    private ArrayList<Brand> brands;
    private ArrayList<CarModelBase> models;
    private ArrayList<ModificationInfoBase> modifications;
    private ArrayList<TransmissionGroupInfo> transmissions;

    /**
     * Bounds of the three range bars, taken from store results. A value of -1 means no usable
     * bound has arrived yet, and applySearchForm then disables that bar.
     */
    private int minYear = -1;
    private int maxYear = -1;
    private int minPrice = -1;
    private int maxPrice = -1;
    private int minMileage = -1;
    private int maxMileage = -1;

    /**
     * Ends the user chose on the range bars. A value of -1 means unset: updateForm sends it to the
     * store as -1, and the search button leaves it out of the intent.
     */
    private int startYear = -1;
    private int endYear = -1;
    private int startPrice = -1;
    private int endPrice = -1;
    private int startMileage = -1;
    private int endMileage = -1;

    /**
     * Set to Availability.ALL by the constructor and by onCreate when the bundle has none, so
     * convertToBoolean in updateForm and getFilledStockSearchForm always has a value to work on.
     */
    private Availability carAvailability;
    private DmRowView chooseCity;
    private Brand selectedBrand;
    private CarModelBase selectedModel;
    /**
     * initModel and initBrand are set only when the block flag arrives in the bundle. They lock
     * their rows in onViewCreated and replace the user's ids in every updateForm request.
     */
    private CarModelBase initModel;
    private City selectedCity;
    private Button searchButton;
    /**
     * Item count from the latest result. It is shown on the search button and written back into
     * the saved form.
     */
    private int itemsCount;
    private DealerBase selectedDealer;
    private ModificationInfoBase selectedModification;
    private TransmissionGroupInfo selectedTransmission;
    private RangeSeekBar<Integer> yearsBar;
    private RangeSeekBar<Integer> priceBar;
    private DmRowView chooseDealer;
    private DmRowView chooseBrand;
    private DmRowView chooseModel;
    private DmRowView chooseModification;
    private DmRowView chooseTransmission;
    private DmRowView chooseAvailability;
    private RangeSeekBar<Integer> mileageBar;
    /**
     * Chooses what the search button does: start a result activity, or set the result and finish
     * when this screen was opened as a filter.
     */
    private boolean isFromFilter = false;
    /**
     * Form read in onCreate and applied in onViewCreated, after the views it updates exist.
     */
    private StockSearchForm savedForm;
    /**
     * Defaults to true. It hides the mileage panel and is passed to the store with every request.
     */
    private boolean isNewStocks = true;
    private boolean isNeedBlockBrandAndModel = false;
    private StocksStore stocksStore;
    private Brand initBrand;

    /**
     * The arguments use the same keys that onSaveInstanceState writes, so onCreate reads both in
     * the same way.
     */
    public static AdvancedStockCarsSearchFragment newInstance(Bundle args) {
        AdvancedStockCarsSearchFragment fragment = new AdvancedStockCarsSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets a default availability so the fragment works even when there are no arguments.
     */
    public AdvancedStockCarsSearchFragment() {
        carAvailability = Availability.ALL;
        stocksStore = StocksStore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advaced_stock_cars_search, container, false);
    }

    /**
     * Every key written here is read back in onCreate. The filled form carries the lists and
     * bounds, so a restore can redraw the screen without a new request. The brand and model keys
     * also feed initBrand and initModel when the block flag is set.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        savedState.putSerializable("form", getFilledStockSearchForm());
        savedState.putBoolean("is_need_block_brand_and_model", isNeedBlockBrandAndModel);
        savedState.putSerializable("brand", selectedBrand);
        savedState.putSerializable("model", selectedModel);
        savedState.putSerializable("city", selectedCity);
        savedState.putSerializable("dealer", selectedDealer);
        savedState.putSerializable("modification", selectedModification);
        savedState.putSerializable("transmission", selectedTransmission);
        savedState.putInt("startyear", startYear);
        savedState.putInt("endyear", endYear);
        savedState.putInt("startprice", startPrice);
        savedState.putInt("endprice", endPrice);
        savedState.putInt("startmileage", startMileage);
        savedState.putInt("endmileage", endMileage);
        savedState.putBoolean("is_from_filter", isFromFilter);
        savedState.putSerializable("car_availability", carAvailability);
        savedState.putBoolean("new_cars_flag", isNewStocks);
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        chooseCity = (DmRowView) view.findViewById(R.id.cities);
        chooseDealer = (DmRowView) view.findViewById(R.id.dealers);
        chooseBrand = (DmRowView) view.findViewById(R.id.brands);
        chooseModel = (DmRowView) view.findViewById(R.id.models);
        chooseModification = (DmRowView) view.findViewById(R.id.modifications);
        chooseTransmission = (DmRowView) view.findViewById(R.id.transmissions);
        chooseAvailability = (DmRowView) view.findViewById(R.id.car_availability);
        yearsBar = (RangeSeekBar<Integer>) view.findViewById(R.id.years);
        priceBar = (RangeSeekBar<Integer>) view.findViewById(R.id.price);
        mileageBar = (RangeSeekBar<Integer>) view.findViewById(R.id.mileage);
        // The bars stay disabled until the first result arrives, because applySearchForm is what
        // enables them and gives them real bounds.
        yearsBar.setEnabled(false);
        priceBar.setEnabled(false);
        mileageBar.setEnabled(false);
        // New stock has no mileage filter, so the whole mileage panel is hidden.
        if (isNewStocks) {
            view.findViewById(R.id.mileagePanel).setVisibility(View.GONE);
        }
        // Each bar listener copies both thumbs into the start and end fields, then asks for a new
        // form with its own code: 7 for years, 8 for price and 10 for mileage.
        yearsBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                startYear = minValue;
                endYear = maxValue;
                updateForm(7);
            }
        });
        priceBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                startPrice = minValue;
                endPrice = maxValue;
                updateForm(8);
            }
        });
        mileageBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                startMileage = minValue;
                endMileage = maxValue;
                updateForm(10);
            }
        });
        // With notifying while dragging turned off, the listeners fire once when a drag ends
        // rather than on every move, so one gesture sends one request.
        yearsBar.setNotifyWhileDragging(false);
        priceBar.setNotifyWhileDragging(false);
        mileageBar.setNotifyWhileDragging(false);

        // When a brand or model was passed in with the block flag, its row's content view is
        // disabled so the user cannot change it.
        if(initBrand != null) {
            chooseBrand.getContentView().setEnabled(false);
        }
        if (initModel != null) {
            chooseModel.getContentView().setEnabled(false);
        }
        // The build flags hide rows that do not apply. The BRP flag hides both transmission and
        // modification, while MOTO hides only transmission.
        if (Settings.IS_BRP) {
            chooseTransmission.setVisibility(View.GONE);
            chooseModification.setVisibility(View.GONE);
        } else if (Settings.MOTO) {
            chooseTransmission.setVisibility(View.GONE);
        }
        // Only the first matching flag sets the dealer row title, checked in the order autocenter,
        // moto, BRP. If none match, the layout's title is kept.
        if (Settings.IS_AUTOCENTER) {
            chooseDealer.setTitle(R.string.StockDialogs_ChooseAutocenter);
        } else if (Settings.MOTO) {
            chooseDealer.setTitle(R.string.StockDialogs_ChooseMotocenter);
        } else if (Settings.IS_BRP) {
            chooseDealer.setTitle(R.string.StockDialogs_ChooseBRPcenter);
        }
        if (Settings.BC) {
            chooseCity.setVisibility(View.GONE);
            chooseTransmission.setVisibility(View.GONE);
        }
        // With a single dealer, both the dealer row and the city row are hidden.
        if (Settings.IS_MONO_DEALER) {
            chooseDealer.setVisibility(View.GONE);
            chooseCity.setVisibility(View.GONE);
        }
        searchButton = (Button) view.findViewById(R.id.search_button);
        // Builds the result intent from the current choices. Range ends below zero are left out of
        // the extras, so unset ends are never sent as -1. The full filled form is also attached
        // under "form".
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StockResultActivity.class);
                intent.putExtra("model", selectedModel);
                intent.putExtra("brand", selectedBrand);
                intent.putExtra("dealer", selectedDealer);
                intent.putExtra("city", selectedCity);
                intent.putExtra("modification", selectedModification);
                intent.putExtra("transmission", selectedTransmission);
                if (startYear >= 0) {
                    intent.putExtra("startyear", startYear);
                }
                if (endYear >= 0) {
                    intent.putExtra("endyear", endYear);
                }
                if (startPrice >= 0) {
                    intent.putExtra("startprice", startPrice);
                }
                if (endPrice >= 0) {
                    intent.putExtra("endprice", endPrice);
                }
                if (startMileage >= 0) {
                    intent.putExtra("startmileage", startMileage);
                }
                if (endMileage >= 0) {
                    intent.putExtra("endmileage", endMileage);
                }
                intent.putExtra("is_need_block_brand_and_model", isNeedBlockBrandAndModel);
                intent.putExtra("car_availability", carAvailability);
                intent.putExtra("new_cars_flag", isNewStocks);
                intent.putExtra("form", getFilledStockSearchForm());
                // Opened as a filter, the fragment returns the intent to its caller and finishes
                // the activity. Otherwise it starts a new result screen.
                if (!isFromFilter) {
                    startActivity(intent);
                } else {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        // The availability row's listener does not depend on store results, so it is set up here.
        // A saved or passed-in form is then applied at once, without waiting for a request.
        initializeCarAvailability();
        if (savedForm != null) {
            applySearchForm(savedForm, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state takes priority over the arguments, because the two share the same keys.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            isNeedBlockBrandAndModel = bundle.getBoolean("is_need_block_brand_and_model", false);
            // The locked brand and model come from the same "brand" and "model" keys as the user's
            // selections, and only when the block flag is true.
            if(isNeedBlockBrandAndModel) {
                initBrand = (Brand) bundle.getSerializable("brand");
                initModel = (CarModelBase) bundle.getSerializable("model");
            }
            isNewStocks = bundle.getBoolean("new_cars_flag", true);
            selectedBrand = (Brand) bundle.getSerializable("brand");
            selectedModel = (CarModelBase) bundle.getSerializable("model");
            selectedCity = (City) bundle.getSerializable("city");
            selectedDealer = (DealerBase) bundle.getSerializable("dealer");
            selectedModification = (ModificationInfoBase) bundle.getSerializable("modification");
            selectedTransmission = (TransmissionGroupInfo) bundle.getSerializable("transmission");
            startYear = bundle.getInt("startyear", -1);
            endYear = bundle.getInt("endyear", -1);
            startPrice = bundle.getInt("startprice", -1);
            endPrice = bundle.getInt("endprice", -1);
            startMileage = bundle.getInt("startmileage", -1);
            endMileage = bundle.getInt("endmileage", -1);
            isFromFilter = bundle.getBoolean("is_from_filter", false);
            // An absent or null availability falls back to ALL, keeping the field non-null.
            carAvailability = (Availability) bundle.getSerializable("car_availability");
            if (carAvailability == null) {
                carAvailability = Availability.ALL;
            }
            savedForm = (StockSearchForm) bundle.getSerializable("form");
        }
        // A fresh screen that is not a filter always fetches. Otherwise a fetch happens only when
        // no form was supplied. For example, a filter opened with a form in its arguments makes no
        // request, and that form is drawn in onViewCreated instead.
        if (!isFromFilter && savedInstanceState == null) {
            updateForm(0);
        } else if (savedForm == null) {
            updateForm(0);
        }
    }

    /**
     * Builds a form from the current fields. The id fields are written only for non-null
     * selections, so an empty choice leaves that id as the new form has it. The lists are the same
     * objects the fragment holds.
     */
    private StockSearchForm getFilledStockSearchForm() {
        StockSearchForm form = new StockSearchForm();
        form.regions = cities;
        form.dealers = dealers;
        form.brands = brands;
        form.models = models;
        form.modifications = modifications;
        form.transmissions = transmissions;

        form.maxPrice = maxPrice;
        form.minPrice = minPrice;
        form.maxYear = maxYear;
        form.minYear = minYear;
        form.maxMileage = maxMileage;
        form.minMileage = minMileage;

        form.itemsCount = itemsCount;
        if (selectedCity != null) {
            form.regionId = selectedCity.id;
        }
        if (selectedDealer != null) {
            form.dealerId = selectedDealer.id;
        }
        if (selectedBrand != null) {
            form.brandId = selectedBrand.getId();
        }
        if (selectedModel != null) {
            form.modelId = selectedModel.id;
        }
        if (selectedModification != null) {
            form.modificationId = selectedModification.id;
        }
        if (selectedTransmission != null) {
            form.transId = selectedTransmission.id;
        }
        form.startYear = startYear;
        form.endYear = endYear;
        form.startPrice = startPrice;
        form.endPrice = endPrice;
        form.startMileage = startMileage;
        form.endMileage = endMileage;
        // Availability is stored in the form in its Boolean form, the same value updateForm sends
        // to the store.
        form.carAvailability = carAvailability.convertToBoolean();
        return form;
    }

    /**
     * Selecting an item or cancelling both request code 9. Cancelling resets availability to ALL
     * through selectAvailability(null).
     */
    private void initializeCarAvailability() {
        chooseAvailability.setOnClickListener(view -> {
            DmBaseListDialog<Availability> dialog = createAvailabilityDialog();
            dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<Availability>() {
                @Override
                public void onSelect(Availability availability) {
                    selectAvailability(availability);
                    updateForm(9);
                }

                @Override
                public void onCancel() {
                    selectAvailability(null);
                    updateForm(9);
                }
            });
            dialog.show();

        });
    }

    /**
     * Takes a snapshot of every selection as ids and ints before the asynchronous call, so later
     * changes to the fields do not alter this request. The updatedField code goes to the store and
     * is passed unchanged to applySearchForm.
     */
    private void updateForm(final int updatedField) {
        final String cityId = selectedCity != null ? selectedCity.id : null;
        final String dealerId = selectedDealer != null ? selectedDealer.id : null;
        final String brandId = selectedBrand != null ? selectedBrand.getId() : null;
        final String modelId = selectedModel != null ? selectedModel.id : null;
        final String modificationId = selectedModification != null ? selectedModification.id : null;
        final String transmissionId = selectedTransmission != null ? selectedTransmission.id : null;
        // Any negative range end is sent as -1. For example, an unset startYear of -1 stays -1.
        final int startYear = this.startYear > -1 ? this.startYear : -1;
        final int endYear = this.endYear > -1 ? this.endYear : -1;
        final int startPrice = this.startPrice > -1 ? this.startPrice : -1;
        final int endPrice = this.endPrice > -1 ? this.endPrice : -1;
        final int startMileage = this.startMileage > -1 ? this.startMileage : -1;
        final int endMileage = this.endMileage > -1 ? this.endMileage : -1;
        // Locked initial ids win over the user's choices, so a blocked brand or model is always
        // part of the search.
        final String searchModelId = initModel != null ? initModel.id : modelId;
        final String searchBrandId = initBrand != null ? initBrand.getId() : brandId;
        final Boolean availabilityFlag = this.carAvailability.convertToBoolean();
        // observeOn(mainThread) makes sure applySearchForm, which touches views, runs on the UI
        // thread.
        registerLongLiveSubscription(stocksStore.getStockSearch(isNewStocks, updatedField,
                cityId, dealerId, searchBrandId, searchModelId, modificationId, transmissionId, startYear, endYear, startPrice, endPrice,
                startMileage, endMileage, availabilityFlag).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<StockSearchForm>(getBaseActivity()) {
                    @Override
                    public void onNext(StockSearchForm form) {
                        // The base handler runs first. Then the result is applied with the same
                        // code, so applySearchForm knows which change started this request.
                        super.onNext(form);
                        applySearchForm(form, updatedField);
                    }
                }));
    }

    private void applySearchForm(StockSearchForm form, int updatedField) {
        // A null result changes nothing on screen.
        if (form == null) {
            return;
        }
        this.itemsCount = form.itemsCount;
        searchButton.setText(getSearchButtonText(itemsCount));

        // Each non-null list replaces the stored list and rebinds the row's click listener. A null
        // list keeps the previous list and listener.
        if (form.regions != null) {
            cities = form.regions;
            // The dialog is built from the cities field at click time, so it shows the list from
            // the most recent result.
            chooseCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DmBaseListDialog<City> dialog = createChooseCityDialog(cities);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<City>() {

                        @Override
                        public void onSelect(City city) {
                            selectCity(city);
                            updateForm(1);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling clears the city and still asks for a new form, so the
                            // other lists widen again.
                            selectCity(null);
                            updateForm(1);
                        }
                    });
                    dialog.show();
                }
            });
        }

        if (form.dealers != null) {
            dealers = form.dealers;
            chooseDealer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DmBaseListDialog<DealerBase> dialog = createChooseDealerDialog(dealers);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<DealerBase>() {
                        @Override
                        public void onSelect(DealerBase dealer) {
                            selectDealer(dealer);
                            updateForm(2);
                        }

                        @Override
                        public void onCancel() {
                            selectDealer(null);
                            updateForm(2);
                        }
                    });
                    dialog.show();
                }
            });
        }

        if (form.brands != null) {
            brands = form.brands;
            chooseBrand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DmBaseListDialog<Brand> dialog = createChooseBrandDialog(brands, R.drawable.stock_car_placeholder);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<Brand>() {

                        @Override
                        public void onSelect(Brand brand) {
                            // Choosing the brand that is already selected does nothing. A
                            // different brand, or a cancel, clears the chosen ranges and requests
                            // code 3, which resets every bar to the new bounds.
                            if(selectedBrand == null || !selectedBrand.equals(brand)) {
                                selectBrand(brand);
                                eraseRangeBars();
                                updateForm(3);
                            }
                        }

                        @Override
                        public void onCancel() {
                            selectBrand(null);
                            eraseRangeBars();
                            updateForm(3);
                        }
                    });
                    dialog.show();
                }
            });
            // With only one brand on offer, it is selected automatically. If the result did not
            // name it, the brand id is filled in and a code 3 request is sent, so the ranges are
            // rebuilt for that brand.
            if(brands.size() == 1) {
                selectBrand(brands.get(0));
                if(form.brandId == null) {
                    form.brandId = brands.get(0).getId();
                    updateForm(3);
                }
            }
        }

        if (form.models != null) {
            models = form.models;
            chooseModel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DmBaseListDialog<CarModelBase> dialog = createChooseModelDialog(models);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<CarModelBase>() {
                        @Override
                        public void onSelect(CarModelBase model) {
                            selectModel(model);
                            updateForm(4);
                        }

                        @Override
                        public void onCancel() {
                            selectModel(null);
                            updateForm(4);
                        }
                    });
                    dialog.show();
                }
            });
        }

        if (form.modifications != null) {
            modifications = form.modifications;
            chooseModification.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DmBaseListDialog<ModificationInfoBase> dialog = createChooseModificationDialog(modifications);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<ModificationInfoBase>() {
                        @Override
                        public void onSelect(ModificationInfoBase modification) {
                            selectModification(modification);
                            updateForm(5);
                        }

                        @Override
                        public void onCancel() {
                            selectModification(null);
                            updateForm(5);
                        }
                    });
                    dialog.show();
                }
            });
        }

        if (form.transmissions != null) {
            transmissions = form.transmissions;
            chooseTransmission.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DmBaseListDialog<TransmissionGroupInfo> dialog = createChooseTransmissionDialog(transmissions);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<TransmissionGroupInfo>() {
                        @Override
                        public void onSelect(TransmissionGroupInfo transmission) {
                            selectTransmission(transmission);
                            updateForm(6);
                        }

                        @Override
                        public void onCancel() {
                            selectTransmission(null);
                            updateForm(6);
                        }
                    });
                    dialog.show();
                }
            });
        }
        // All bars are enabled first. The branch below disables any bar that has no valid bounds.
        yearsBar.setEnabled(true);
        priceBar.setEnabled(true);
        mileageBar.setEnabled(true);
        // a brand change resets all ranges to the full bounds of the new result
        if (updatedField == 3) {
            minYear = form.minYear;
            maxYear = form.maxYear;

            minPrice = form.minPrice;
            maxPrice = form.maxPrice;

            minMileage = form.minMileage;
            maxMileage = form.maxMileage;

            yearsBar.setRangeValues(minYear, maxYear);
            priceBar.setRangeValues(minPrice, maxPrice);
            mileageBar.setRangeValues(minMileage, maxMileage);

            yearsBar.setSelectedMinValue(minYear);
            yearsBar.setSelectedMaxValue(maxYear);
            priceBar.setSelectedMinValue(minPrice);
            priceBar.setSelectedMaxValue(maxPrice);
            mileageBar.setSelectedMinValue(minMileage);
            mileageBar.setSelectedMaxValue(maxMileage);
        } else {
            // Bounds are replaced only when the new result gives a real span, or when no bounds
            // exist yet. For example, with bounds 2010–2020, a result of 2015–2015 keeps
            // 2010–2020, while 2012–2018 replaces them. Negative bounds in the form are ignored
            // one by one.
            if (form.minYear != form.maxYear || (minYear == -1 && maxYear == -1)) {
                if (form.minYear >= 0) {
                    minYear = form.minYear;
                }
                if (form.maxYear >= 0) {
                    maxYear = form.maxYear;
                }
            }
            // The bar gets its range only when both bounds are known. Otherwise it is disabled.
            if (minYear >= 0 && maxYear >= 0) {
                yearsBar.setRangeValues(minYear, maxYear);
            } else {
                yearsBar.setEnabled(false);
            }
            // The selected ends from the form are applied only inside the current bounds. For
            // example, startYear 2008 with minYear 2010 leaves the left thumb where it is.
            if (form.startYear >= 0 && form.startYear >= minYear) {
                yearsBar.setSelectedMinValue(form.startYear);
            }
            if (form.endYear >= 0 && form.endYear <= maxYear) {
                yearsBar.setSelectedMaxValue(form.endYear);
            }

            // Same rule as for years: a collapsed price span keeps the earlier bounds.
            if (form.minPrice != form.maxPrice || (minPrice == -1 && maxPrice == -1)) {
                if (form.minPrice >= 0) {
                    minPrice = form.minPrice;
                }
                if (form.maxPrice >= 0) {
                    maxPrice = form.maxPrice;
                }
            }

            if (minPrice >= 0 && maxPrice >= 0) {
                priceBar.setRangeValues(minPrice, maxPrice);
            } else {
                priceBar.setEnabled(false);
            }
            if (form.startPrice >= 0 && form.startPrice >= minPrice) {
                priceBar.setSelectedMinValue(form.startPrice);
            }
            if (form.endPrice >= 0 && form.endPrice <= maxPrice) {
                priceBar.setSelectedMaxValue(form.endPrice);
            }

            // Same rule for mileage, even when the mileage panel is hidden for new stock.
            if (form.minMileage != form.maxMileage || (minMileage == -1 && maxMileage == -1)) {
                if (form.minMileage >= 0) {
                    minMileage = form.minMileage;
                }
                if (form.maxMileage >= 0) {
                    maxMileage = form.maxMileage;
                }
            }
            if (minMileage >= 0 && maxMileage >= 0) {
                mileageBar.setRangeValues(minMileage, maxMileage);
            } else {
                mileageBar.setEnabled(false);
            }
            if (form.startMileage >= 0 && form.startMileage >= minMileage) {
                mileageBar.setSelectedMinValue(form.startMileage);
            }
            if (form.endMileage >= 0 && form.endMileage <= maxMileage) {
                mileageBar.setSelectedMaxValue(form.endMileage);
            }
        }

        // After the lists change, each row is matched again through the base select helper. It is
        // given the current choice, the fresh list, the id the form reports, and callbacks that
        // read an item's id and store the matched item.
        select(selectedCity, form.regions, form.regionId, new SelectItem<City>() {
            @Override
            public void selectItem(City item) {
                selectCity(item);
            }

            @Override
            public String getId(City item) {
                return item.id;
            }
        });

        select(selectedDealer, form.dealers, form.dealerId, new SelectItem<DealerBase>() {
            @Override
            public void selectItem(DealerBase item) {
                selectDealer(item);
            }

            @Override
            public String getId(DealerBase item) {
                return item.id;
            }
        });

        select(selectedBrand, form.brands, form.brandId, new SelectItem<Brand>() {
            @Override
            public void selectItem(Brand item) {
                selectBrand(item);
            }

            @Override
            public String getId(Brand item) {
                return item.getId();
            }
        });

        select(selectedModel, form.models, form.modelId, new SelectItem<CarModelBase>() {
            @Override
            public void selectItem(CarModelBase item) {
                selectModel(item);
            }

            @Override
            public String getId(CarModelBase item) {
                return item.id;
            }
        });

        select(selectedModification, form.modifications, form.modificationId, new SelectItem<ModificationInfoBase>() {
            @Override
            public void selectItem(ModificationInfoBase item) {
                selectModification(item);
            }

            @Override
            public String getId(ModificationInfoBase item) {
                return item.id;
            }
        });

        select(selectedTransmission, form.transmissions, form.transId, new SelectItem<TransmissionGroupInfo>() {
            @Override
            public void selectItem(TransmissionGroupInfo item) {
                selectTransmission(item);
            }

            @Override
            public String getId(TransmissionGroupInfo item) {
                return item.id;
            }
        });
    }

    /**
     * Stores the city and hands it to selectItem with a name getter for the row text. The five
     * methods below follow the same pattern for their own rows.
     */
    private void selectCity(City city) {
        selectedCity = city;
        selectItem(city, chooseCity, new NameGetter<City>() {
            @Override
            public String getName(City item) {
                return item.name;
            }
        });
    }

    private void selectBrand(Brand brand) {
        selectedBrand = brand;
        selectItem(brand, chooseBrand, new NameGetter<Brand>() {
            @Override
            public String getName(Brand item) {
                return item.getName();
            }
        });
    }

    private void selectDealer(DealerBase dealer) {
        selectedDealer = dealer;
        selectItem(dealer, chooseDealer, new NameGetter<DealerBase>() {
            @Override
            public String getName(DealerBase item) {
                return item.name;
            }
        });
    }

    private void selectModel(CarModelBase model) {
        selectedModel = model;
        selectItem(model, chooseModel, new NameGetter<CarModelBase>() {
            @Override
            public String getName(CarModelBase item) {
                return item.name;
            }
        });
    }

    private void selectModification(ModificationInfoBase modification) {
        selectedModification = modification;
        selectItem(modification, chooseModification, new NameGetter<ModificationInfoBase>() {
            @Override
            public String getName(ModificationInfoBase item) {
                return item.name;
            }
        });
    }

    private void selectTransmission(TransmissionGroupInfo transmission) {
        selectedTransmission = transmission;
        selectItem(transmission, chooseTransmission, new NameGetter<TransmissionGroupInfo>() {
            @Override
            public String getName(TransmissionGroupInfo item) {
                return item.name;
            }
        });
    }

    /**
     * A null choice is stored as ALL, but null is still passed to selectItem for the row. A
     * non-null value's label comes from the car_availability_values array at index getIntValue().
     */
    private void selectAvailability(Availability availability) {
        if (availability == null) {
            carAvailability = Availability.ALL;
        } else {
            carAvailability = availability;
        }
        selectItem(availability, chooseAvailability, new NameGetter<Availability>() {

            @Override
            public String getName(Availability item) {
                return getContext().getResources().getStringArray(R.array.car_availability_values)[item.getIntValue()];
            }

        });
    }

    /**
     * Clears only the user's chosen range ends, not the bounds, so the next code 3 result sets the
     * bars to its full range.
     */
    private void eraseRangeBars() {
        startYear = -1;
        endYear = -1;
        startPrice = -1;
        endPrice = -1;
        startMileage = -1;
        endMileage = -1;
    }
}
