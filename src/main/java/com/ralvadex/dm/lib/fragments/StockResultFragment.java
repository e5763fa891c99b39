/*
 * Runs a stock car search from the criteria passed as fragment arguments and shows the results,
 * grouped, in an expandable list. onCreate copies the criteria into fields, onViewCreated finds
 * the views and shows the loading state, and onActivityCreated calls init, which queries
 * StocksStore and fills the list when results arrive. The filter menu item sends the current
 * criteria to AdvancedStockSearchActivity; a confirmed result overwrites the same fields and calls
 * init again. Tapping a car, or finding exactly one, opens CarDetailActivity.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ralvadex.dm.lib.AdvancedStockSearchActivity;
import com.ralvadex.dm.lib.CarDetailActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.StockResultsAdapter;
import com.ralvadex.dm.lib.domain.Availability;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.ModificationInfoBase;
import com.ralvadex.dm.lib.domain.StockSearchForm;
import com.ralvadex.dm.lib.domain.StockSimpleItem;
import com.ralvadex.dm.lib.domain.TransmissionGroupInfo;
import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class StockResultFragment extends BaseFragment {
    /**
     * Request code for the filter screen; onActivityResult reacts only to this code together with
     * RESULT_OK, so cancelling the filter keeps the current results.
     */
    public static final int STOCK_FILTER = 1;

    private Bundle dataFromFilter;

    private Brand brand;
    private CarModelBase model;
    private City city;
    private DealerBase dealer;
    private ModificationInfoBase modification;
    private TransmissionGroupInfo transmission;
    private Availability carAvailability;
    private boolean isNeedBlockBrandAndModel = false;
    private boolean isNewStocks = true;
    private StocksStore stocksStore = StocksStore.getInstance();

    /**
     * Range bounds where -1 means no bound: extractDataFromBundle stores -1 for any missing key,
     * and onOptionsItemSelected forwards only values of 0 or more.
     */
    private int startPrice;
    private int endPrice;
    private int endYear;
    private int startYear;
    private int startMileage;
    private int endMileage;
    /**
     * Filter form state that is only passed to the filter screen and read back from its result.
     */
    private StockSearchForm savedForm;

    private StockResultsAdapter adapter;
    private View emptyView;
    private List<StockSimpleItem> stockCarsList;
    private ExpandableListView resultList;

    public static StockResultFragment newInstance(Bundle args) {
        StockResultFragment fragment = new StockResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onNext uses these views later; they are set here, and onViewCreated runs before
        // onActivityCreated, which starts the first query.
        resultList = (ExpandableListView) view.findViewById(R.id.stock_results);
        emptyView = view.findViewById(R.id.empty_view);
        setLoadingState();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only this fragment's items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.activity_stock_results, menu);
        MenuItem filterBtn = menu.findItem(R.id.Stocks_Menu_Filter);
        // When Settings.KMR is set, the filter icon is tinted with app_text_grey.
        if (Settings.KMR) {
            filterBtn.setIcon(UIUtils.changeDrawableColor(filterBtn.getIcon(),
                    getResources().getColor(R.color.app_text_grey)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UIUtils.abHomeClicked(getActivity());
        } else if (item.getItemId() == R.id.Stocks_Menu_Filter) {
            // These keys match the ones extractDataFromBundle reads, so the filter screen can
            // return the edited criteria under the same names.
            Intent intentFilter = new Intent(getActivity(), AdvancedStockSearchActivity.class);
            if (brand != null) {
                intentFilter.putExtra("brand", brand);
            }
            if (model != null) {
                intentFilter.putExtra("model", model);
            }
            if (dealer != null) {
                intentFilter.putExtra("dealer", dealer);
            }
            if (city != null) {
                intentFilter.putExtra("city", city);
            }
            if (modification != null) {
                intentFilter.putExtra("modification", modification);
            }
            if (transmission != null) {
                intentFilter.putExtra("transmission", transmission);
            }
            if (startYear >= 0) {
                intentFilter.putExtra("startyear", startYear);
            }
            if (endYear >= 0) {
                intentFilter.putExtra("endyear", endYear);
            }
            if (startPrice >= 0) {
                intentFilter.putExtra("startprice", startPrice);
            }
            if (endPrice >= 0) {
                intentFilter.putExtra("endprice", endPrice);
            }
            if (startMileage >= 0) {
                intentFilter.putExtra("startmileage", startMileage);
            }
            if (endMileage >= 0) {
                intentFilter.putExtra("endmileage", endMileage);
            }
            // The flags, availability and form are sent even when unset; a null availability or
            // form is sent as null.
            intentFilter.putExtra("is_need_block_brand_and_model", isNeedBlockBrandAndModel);
            intentFilter.putExtra("is_from_filter", true);
            intentFilter.putExtra("new_cars_flag", isNewStocks);
            intentFilter.putExtra("car_availability", carAvailability);
            intentFilter.putExtra("form", savedForm);
            startActivityForResult(intentFilter, STOCK_FILTER);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without RESULT_OK leaves the fields and the list unchanged.
        if (requestCode == STOCK_FILTER && resultCode == Activity.RESULT_OK) {
            // Both the list and the empty view are hidden while the new query runs, so the old
            // results do not show until onNext replaces them.
            resultList.setVisibility(View.GONE);
            setLoadingState();
            emptyView.setVisibility(View.GONE);
            final Bundle returnData = data.getExtras();

            extractDataFromBundle(returnData);
            init();
        }
    }

    /**
     * Извлекаем параметры поиска из bundle-а
     */
    private void extractDataFromBundle(final Bundle data) {
        model = (CarModelBase) data.getSerializable("model");
        brand = (Brand) data.getSerializable("brand");
        dealer = (DealerBase) data.getSerializable("dealer");
        city = (City) data.getSerializable("city");
        modification = (ModificationInfoBase) data.getSerializable("modification");
        transmission = (TransmissionGroupInfo) data.getSerializable("transmission");
        // getInt returns -1 for a missing key, e.g. a filter result with no price range gives
        // startPrice = endPrice = -1.
        startPrice = data.getInt("startprice", -1);
        endPrice = data.getInt("endprice", -1);
        startYear = data.getInt("startyear", -1);
        endYear = data.getInt("endyear", -1);
        startMileage = data.getInt("startmileage", -1);
        endMileage = data.getInt("endmileage", -1);
        isNeedBlockBrandAndModel = data.getBoolean("is_need_block_brand_and_model", false);
        savedForm = (StockSearchForm) data.getSerializable("form");
        // No default is given here, so a missing key yields false and replaces the field's initial
        // true.
        isNewStocks = data.getBoolean("new_cars_flag");
        carAvailability = (Availability) data.getSerializable("car_availability");
        // A missing availability falls back to ALL.
        if (carAvailability == null) {
            carAvailability = Availability.ALL;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The criteria are read here, before onActivityCreated calls init, which needs them.
        extractDataFromBundle(getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // параметры запроса
        final String cityId = city != null ? city.id : null;
        final String dealerId = dealer != null ? dealer.id : null;
        final String brandId = brand != null ? brand.getId() : null;
        final String modelId = model != null ? model.id : null;
        final String modificationId = modification != null ? modification.id : null;
        final String transmissionId = transmission != null ? transmission.id : null;
        final Boolean availability = carAvailability != null ? carAvailability.convertToBoolean() : null;

        // Each call opens a new subscription, and its onNext builds a new adapter that replaces
        // the old one; observeOn moves delivery to the main thread because onNext changes views.
        stocksStore.getStockCars(isNewStocks, cityId, dealerId, brandId, modelId, modificationId,
                transmissionId, startYear, endYear, startPrice, endPrice, startMileage, endMileage, availability)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultDisposable<List<StockSimpleItem>>(getBaseActivity()) {
                    @Override
                    public void onNext(List<StockSimpleItem> stockSimpleItems) {
                        super.onNext(stockSimpleItems);
                        resultList.setVisibility(View.VISIBLE);
                        // Content is shown first; an empty result then hides the list and shows
                        // the empty view in its place.
                        setContentVisible();
                        emptyView.setVisibility(View.GONE);
                        stockCarsList = stockSimpleItems;

                        if (stockCarsList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                        }

                        // stockCarsList keeps the same list the adapter gets, so the single-car
                        // check below reads the same items.
                        adapter = new StockResultsAdapter(getActivity(), stockSimpleItems, isNewStocks);
                        resultList.setAdapter(adapter);
                        resultList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                        int childPosition, long id) {
                                final Intent i = new Intent(getActivity(), CarDetailActivity.class);
                                i.putExtra("car_id", adapter.getChild(groupPosition, childPosition).id);
                                // dealerId is the value captured when this query started, not the
                                // current dealer field.
                                i.putExtra("dealer_id", dealerId);
                                i.putExtra("new_cars_flag", isNewStocks);
                                startActivity(i);
                                return true;
                            }
                        });

                        // Groups are expanded only when there are fewer than three: with two
                        // groups both open, with three or more all stay collapsed.
                        if (adapter.getGroupCount() < 3) {
                            for (int i = 0; i < adapter.getGroupCount(); ++i) {
                                resultList.expandGroup(i);
                            }
                        }

                        // Если найден ровно 1 автомобиль,
                        // то переходим сразу на экран просмотра этого автомобиля
                        if (stockCarsList.size() == 1) {
                            // Start car detail activity on 1 car found
                            final Intent i = new Intent(getActivity(), CarDetailActivity.class);
                            i.putExtra("car_id", stockCarsList.get(0).id);
                            i.putExtra("new_cars_flag", isNewStocks);
                            // The jump to the detail screen is skipped when the fragment is no
                            // longer attached when the result arrives.
                            if (isAdded()) {
                                startActivity(i);
                            }
                        }
                    }
                });
    }
}
