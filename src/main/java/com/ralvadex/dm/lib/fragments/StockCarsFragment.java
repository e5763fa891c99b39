/*
 * Shows the car models of one brand, for new or used stock, as a swipeable carousel under a brand
 * spinner. onCreate reads the stock type from the arguments, onCreateView finds the views, and
 * onActivityCreated wires the advanced-search click and calls initData, so the type and views are
 * ready before any data arrives. initData loads the brands into the spinner. Picking a brand loads
 * its models, and updateUI rebuilds the carousel from carsList. A tap on the carousel opens the
 * result screen for selectedModel and selectedBrand.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralvadex.dm.lib.AdvancedStockSearchActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StockActivity;
import com.ralvadex.dm.lib.StockResultActivity;
import com.ralvadex.dm.lib.adapters.CarBrandsAdapter;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.ui.DmSpinner;
import com.ralvadex.dm.lib.ui.carousel.CarouselAdapter;
import com.ralvadex.dm.lib.ui.carousel.StockCarsCarouselAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class StockCarsFragment extends StockFragment {

    /**
     * Key of the boolean used both as a fragment argument and as an intent extra; true means new
     * cars.
     */
    public static final String NEW_CARS_FLAG = "new_cars_flag";

    private ViewPager carsViewPager;
    private LinearLayout advancedSearchLayout;
    private DmSpinner brandSpinner;

    /**
     * Stays null until the first brand is picked; after that it is replaced whole, never edited in
     * place, and each replacement is followed by updateUI.
     */
    private List<CarModelBase> carsList = null;
    private List<Brand> brandList = null;

    private CarouselAdapter carsCarouselAdapter = null;

    /**
     * Follows the carousel page. It is cleared on every brand change and while the list is empty,
     * so a tap before the models arrive opens nothing.
     */
    private CarModelBase selectedModel;
    private Brand selectedBrand;

    private StocksStore stocksStore = StocksStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be set, as createInstance does; a missing flag falls back to new
        // cars.
        final boolean newCars = getArguments().getBoolean(NEW_CARS_FLAG, true);
        setStockType(newCars ? StockActivity.StockType.NEW_CARS : StockActivity.StockType.USED_CARS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_cars, container, false);
        carsViewPager = (ViewPager) view.findViewById(R.id.cars_view_pager);
        brandSpinner = (DmSpinner) view.findViewById(R.id.brand_spinner);
        advancedSearchLayout = (LinearLayout) view.findViewById(R.id.advanced_search_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carsViewPager.setVisibility(View.VISIBLE);
        advancedSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AdvancedStockSearchActivity.class);
                intent.putExtra(NEW_CARS_FLAG, areNewCars());
                startActivity(intent);
            }
        });
        initData();
    }

    private boolean areNewCars() {
        return getStockType() == StockActivity.StockType.NEW_CARS;
    }

    /**
     * Builds a fresh adapter from carsList on every call, so carsList must be non-null here.
     */
    private void updateUI() {
        carsCarouselAdapter = new StockCarsCarouselAdapter(getContext(), carsList);
        carsCarouselAdapter.setAdditionalOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedModel in step with swipes, because the tap action reads the field
                // rather than the pager.
                selectedModel = carsList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With more than two models the carousel starts on the second so a neighbour shows on each
        // side: 3 models give index 1, 2 models give 0, and an empty list gives 0 with no model
        // selected.
        final int startIndex = carsList.size() > 2 ? 1 : 0;
        if (startIndex < carsList.size()) {
            selectedModel = carsList.get(startIndex);
        } else {
            selectedModel = null;
        }

        initializeViewPager(carsViewPager, getContext(), carsCarouselAdapter, startIndex, () -> {
            onModelSelected();
        });
    }

    /**
     * Does nothing when no model is selected, e.g. after a brand without models or while models
     * are still loading.
     */
    private void onModelSelected() {
        if (selectedModel != null) {
            Intent intent = new Intent(getActivity(), StockResultActivity.class);
            intent.putExtra("model", selectedModel);
            intent.putExtra("brand", selectedBrand);
            // Tells the result screen to open with brand and model fixed.
            intent.putExtra("is_need_block_brand_and_model", true);
            intent.putExtra(NEW_CARS_FLAG, areNewCars());
            startActivity(intent);
        }
    }

    private void initData() {
        // The stock type picks which store query supplies the brands; the same choice is made
        // again for models below.
        Observable<List<Brand>> brandsObservable = areNewCars() ? stocksStore.getStockBrands() : stocksStore.getUsedStockBrands();
        this.registerLongLiveSubscription(
                brandsObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ProgressSubscriber<List<Brand>>(getBaseActivity()) {
                            @Override
                            public void onNext(List<Brand> value) {
                                super.onNext(value);
                                brandList = value;
                                brandSpinner.getSpinner().setAdapter(new CarBrandsAdapter(getActivity(), brandList, false, false));
                                brandSpinner.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Brand brand = ((CarBrandsAdapter) brandSpinner.getSpinner().getAdapter()).getItem(position);
                                        // A spinner entry with no id means no brand. It empties
                                        // the carousel directly instead of querying models.
                                        if (brand.getId() == null) {
                                            selectedBrand = null;
                                            selectedModel = null;
                                            carsList = new ArrayList<>();
                                            updateUI();
                                        } else {
                                            selectedBrand = brand;
                                            // Cleared at once so that a tap during the model
                                            // request cannot open a model from the previous brand.
                                            selectedModel = null;
                                            Observable<List<CarModelBase>> modelsObservable = areNewCars() ? stocksStore.getStockBrandsModels(selectedBrand.getId()) : stocksStore.getUsedStockBrandsModels(selectedBrand.getId());
                                            // Each brand change registers another subscription; a
                                            // response for a brand that is no longer selected is
                                            // ignored.
                                            registerLongLiveSubscription(
                                                    modelsObservable
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribeWith(new DefaultDisposable<List<CarModelBase>>(getBaseActivity()) {
                                                                @Override
                                                                public void onNext(List<CarModelBase> value) {
                                                                    super.onNext(value);
                                                                    if (brand != selectedBrand) {
                                                                        return;
                                                                    }
                                                                    // The new list replaces the old one only after the
                                                                    // stale-brand check above.
                                                                    carsList = value;
                                                                    updateUI();
                                                                }
                                                            }));
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                            }
                        }));
    }

}
