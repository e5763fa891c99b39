/*
 * Entry screen for accessory stock search: it loads accessory brands into a spinner, and each
 * brand selection loads that brand's categories into a carousel. Choices are kept in the shared
 * StocksStore singleton rather than in the fragment, so later screens such as the result list read
 * them from there. Tapping a carousel category copies the chosen brand and category into freshly
 * cleared search params and opens the result list. The advanced search link instead clears those
 * params and unblocks brand and category choice. A progress dialog on the host activity covers the
 * category load, and updateUi closes it.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralvadex.dm.lib.AdvancedStockAccessoriesSearchActivity;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StockAccessoriesResultActivity;
import com.ralvadex.dm.lib.StockActivity;
import com.ralvadex.dm.lib.adapters.StockBrandsAdapter;
import com.ralvadex.dm.lib.domain.AccessoryCategory;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchParams;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.ProgressSingleDisposableObserver;
import com.ralvadex.dm.lib.ui.DmSpinner;
import com.ralvadex.dm.lib.ui.carousel.StockAccessoriesCarouselAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class StockAccessoriesFragment extends StockFragment {

    private ViewPager accessoriesViewPager;
    private StockAccessoriesCarouselAdapter accessoriesCarouselAdapter;
    private DmSpinner brandSpinner;
    private LinearLayout advancedSearchLayout;

    /**
     * The stock type is fixed at construction, so it is set before any lifecycle callback
     * inherited from StockFragment runs.
     */
    public StockAccessoriesFragment() {
        setStockType(StockActivity.StockType.ACCESSORIES);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stock_accessories, container, false);
        accessoriesViewPager = (ViewPager) root.findViewById(R.id.accessories_view_pager);
        brandSpinner = (DmSpinner) root.findViewById(R.id.brand_spinner);
        advancedSearchLayout = (LinearLayout) root.findViewById(R.id.advanced_search_layout);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accessoriesViewPager.setVisibility(View.VISIBLE);

        advancedSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an advanced search discards the previous params and form and sets the
                // block flag to false, the opposite of the carousel path.
                MixPanelHelper.sendAdvancedSearchOpenedEvent();
                StocksStore.getInstance().getAccessoriesSearchParams().clear();
                StocksStore.getInstance().setAccessoriesSearchForm(null);
                StocksStore.getInstance().getAccessoriesUiParams().setBlockBrandAndCategoryFlag(false);
                Intent intent = new Intent(getContext(), AdvancedStockAccessoriesSearchActivity.class);
                startActivity(intent);
            }
        });

        // Brands are loaded once per activity creation, and the spinner is built only when they
        // arrive on the main thread.
        registerLongLiveSubscription(
                StocksStore.getInstance().loadAccessoriesBrands()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ProgressSingleDisposableObserver<List<Brand>>(getBaseActivity()) {
                            @Override
                            public void onSuccess(List<Brand> brands) {
                                super.onSuccess(brands);
                                initBrandsSpinner(brands);
                            }
                        })
        );
    }

    private void initBrandsSpinner(final List<Brand> brands) {
        StockBrandsAdapter adapter = new StockBrandsAdapter(getContext(), brands, false, R.drawable.stock_accessory_placeholder);
        brandSpinner.getSpinner().setAdapter(adapter);
        brandSpinner.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The brand is read back from the adapter by position and saved in the store
                // before the category request, because onAccessoryCategorySelected later copies it
                // from there into the search params.
                Brand unit = ((StockBrandsAdapter) brandSpinner.getSpinner().getAdapter()).getItem(position);
                StocksStore.getInstance().getAccessoriesUiParams().setSelectedBrand(unit);

                // The dialog shown here is hidden in updateUi once the categories arrive.
                showProgressDialog();
                registerLongLiveSubscription(
                        StocksStore.getInstance().loadAccessoriesCategories(unit.getId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ProgressSingleDisposableObserver<List<AccessoryCategory>>(getBaseActivity()) {
                                    @Override
                                    public void onSuccess(List<AccessoryCategory> accessoryCategories) {
                                        super.onSuccess(accessoryCategories);
                                        updateUi();
                                    }
                                })
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Returning false lets the spinner still handle the touch and open; the event is logged
        // only when the finger lifts.
        brandSpinner.getSpinner().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MixPanelHelper.sendBrandSelectionOpenedEvent();
                }
                return false;
            }
        });
    }

    /**
     * Reads categories from the store, the same list getSelectedCategory indexes by pager
     * position, so the carousel pages and those indices match.
     */
    private void updateUi() {
        hideProgressDialog();

        List<AccessoryCategory> accessoryCategories = StocksStore.getInstance().getAccessoriesCategories();
        accessoriesCarouselAdapter = new StockAccessoriesCarouselAdapter(getContext(), accessoryCategories);
        accessoriesCarouselAdapter.setAdditionalOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AccessoryCategory accessoryCategory = accessoriesCarouselAdapter.getItem(position);
                StocksStore.getInstance().getAccessoriesUiParams().setSelectedCategory(accessoryCategory);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the second page when there are at least two categories: 5 categories give page
        // 1, 2 give page 1, 1 gives page 0, and an empty list gives -1.
        int defaultPage = accessoryCategories.size() <= 2 ? accessoryCategories.size() - 1 : 1;

        initializeViewPager(accessoriesViewPager, getContext(), accessoriesCarouselAdapter, defaultPage, this::onAccessoryCategorySelected);
    }

    /**
     * Relies on pager positions matching indices in the store's category list, since the carousel
     * is built from that list.
     */
    private AccessoryCategory getSelectedCategory() {
        int selectedPosition = accessoriesViewPager.getCurrentItem();
        return StocksStore.getInstance().getAccessoriesCategories().get(selectedPosition);
    }

    /**
     * Sets the block flag to true, which the advanced search link resets to false. Params and form
     * are cleared first, so only brand and category reach the result screen.
     */
    private void onAccessoryCategorySelected() {
        MixPanelHelper.sendCarouselElementSelectedEvent();
        AccessoryCategory accessoryCategory = getSelectedCategory();

        StocksStore.getInstance().getAccessoriesUiParams().setSelectedCategory(accessoryCategory);
        StocksStore.getInstance().getAccessoriesUiParams().setBlockBrandAndCategoryFlag(true);

        StockAccessoriesSearchParams searchParams = StocksStore.getInstance().getAccessoriesSearchParams();
        searchParams.clear();
        StocksStore.getInstance().setAccessoriesSearchForm(null);
        searchParams.brand = StocksStore.getInstance().getAccessoriesUiParams().getSelectedBrand();
        searchParams.category = StocksStore.getInstance().getAccessoriesUiParams().getSelectedCategory();
        startActivity(new Intent(getContext(), StockAccessoriesResultActivity.class));
    }

    /**
     * Both dialog helpers assume the host is a BaseActivity and cast without checking.
     */
    private void showProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getProgressDialog().show();
    }

    private void hideProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getProgressDialog().hide();
    }
}
