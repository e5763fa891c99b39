/*
 * Lists accessory search results in an expandable list grouped by brand and category. The query is
 * the StockAccessoriesSearchParams held in StocksStore, so whichever screen opens this one fills
 * them first. init runs the query when the activity is created and again after a successful filter
 * result. setLoadingState is applied before each load and setContentVisible once results arrive,
 * after which initUi shows either the list or the empty message. Tapping a child, or getting
 * exactly one result, opens the detail screen for that accessory.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.AdvancedStockAccessoriesSearchActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StockAccessoryDetailActivity;
import com.ralvadex.dm.lib.adapters.StockAccessoriesResultAdapter;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchParams;
import com.ralvadex.dm.lib.domain.StockAccessoryBase;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class StockAccessoriesResultFragment extends BaseFragment {

    /**
     * Groups are expanded automatically only when there are fewer than this many: with 2 groups
     * both open, and with 3 or more all stay collapsed.
     */
    private static final int MAX_GROUPS_COUNT_EXPANDED_BY_DEFAULT = 3;
    /**
     * Request code that onActivityResult treats as a completed filter.
     */
    private static final int STOCK_FILTER_CODE = 666;

    private TextView emptyListTextView;
    private ExpandableListView accessoriesListView;

    public static StockAccessoriesResultFragment newInstance(Bundle bundle) {
        StockAccessoriesResultFragment stockAccessoriesResultFragment = new StockAccessoriesResultFragment();
        stockAccessoriesResultFragment.setArguments(bundle);
        return stockAccessoriesResultFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_accessories_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accessoriesListView = (ExpandableListView) view.findViewById(R.id.accessories_list_view);
        emptyListTextView = (TextView) view.findViewById(R.id.empty_list_text_view);
        setLoadingState();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the host already added, so only the results menu is shown.
        menu.clear();
        inflater.inflate(R.menu.activity_stock_results, menu);
        MenuItem item = menu.findItem(R.id.Stocks_Menu_Filter);

        // Under the KMR setting the filter icon is tinted grey.
        if (Settings.KMR) {
            Drawable newIcon = UIUtils.changeDrawableColor(item.getIcon(), ContextCompat.getColor(getContext(), R.color.app_text_grey));
            item.setIcon(newIcon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UIUtils.abHomeClicked(getActivity());
        } else if (item.getItemId() == R.id.Stocks_Menu_Filter) {
            startActivity(new Intent(getActivity(), AdvancedStockAccessoriesSearchActivity.class));
        }
        // Both handled cases still fall through to the base handler, so its return value is what
        // gets reported.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other codes or a cancelled result leave the current list as it is; a match hides
        // everything and reloads with the store's current params.
        if (requestCode == STOCK_FILTER_CODE && resultCode == Activity.RESULT_OK) {
            accessoriesListView.setVisibility(View.GONE);
            emptyListTextView.setVisibility(View.GONE);
            setLoadingState();
            init();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * An empty list shows only the message; the adapter is still created and set in either case.
     */
    private void initUi(final List<StockAccessoryBase> accessories) {
        setContentVisible();

        if (accessories.isEmpty()) {
            emptyListTextView.setVisibility(View.VISIBLE);
            accessoriesListView.setVisibility(View.GONE);
        } else {
            emptyListTextView.setVisibility(View.GONE);
            accessoriesListView.setVisibility(View.VISIBLE);
        }

        final StockAccessoriesResultAdapter adapter = new StockAccessoriesResultAdapter(getContext(), accessories,
                StockAccessoriesResultAdapter.GroupingType.BY_BRAND_AND_CATEGORY);
        accessoriesListView.setAdapter(adapter);
        // Returning true marks the child click as consumed.
        accessoriesListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            startStockAccessoryDetailActivity((StockAccessoryBase) adapter.getChild(groupPosition, childPosition));
            return true;
        });

        if (adapter.getGroupCount() < MAX_GROUPS_COUNT_EXPANDED_BY_DEFAULT) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                accessoriesListView.expandGroup(i);
            }
        }

        // A single match skips straight to its detail screen, with the list left behind it.
        if (accessories.size() == 1) {
            startStockAccessoryDetailActivity(accessories.get(0));
        }
    }

    private void init() {
        // Params are read at call time, so a reload after filtering uses whatever the store holds
        // then.
        StockAccessoriesSearchParams searchParams = StocksStore.getInstance().getAccessoriesSearchParams();
        registerLongLiveSubscription(
                StocksStore.getInstance().getAccessories(searchParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultDisposableSingleObserver<List<StockAccessoryBase>>(getBaseActivity()) {
                            @Override
                            public void onSuccess(List<StockAccessoryBase> stockAccessories) {
                                super.onSuccess(stockAccessories);
                                initUi(stockAccessories);
                            }
                        }));
    }

    private void startStockAccessoryDetailActivity(StockAccessoryBase accessory) {
        MixPanelHelper.sendAccessoryItemOpenedEvent();
        Intent intent = new Intent(getActivity(), StockAccessoryDetailActivity.class);
        // The detail screen receives only the accessory id, under this key.
        intent.putExtra("accessory_ID_param_key", accessory.id);
        startActivity(intent);
    }
}
