package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralvadex.dm.lib.adapters.MainStockAdapter;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock: a page for new cars, used cars and accessories, each as the settings let it show.
 */
public class StockActivity extends BaseActivity {

    public enum StockType {
        NEW_CARS,
        USED_CARS,
        ACCESSORIES
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_stock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        setTitle(R.string.StocksTitle);

        List<StockType> types = new ArrayList<>();
        if (Settings.isNewStockExistsAndNative()) {
            types.add(StockType.NEW_CARS);
        }
        if (Settings.isOldStockExistAndNative()) {
            // The setting puts the used cars before the new ones.
            types.add(Settings.CHANGE_STOCKS_TAB_ORDER ? 0 : types.size(), StockType.USED_CARS);
        }
        if (Settings.STOCKS_ACCESSORIES && !Settings.STOCKS_ACCESSORIES_AS_SEPARATE_SERVICE) {
            types.add(StockType.ACCESSORIES);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.stock_view_pager);
        pager.setAdapter(new MainStockAdapter(getSupportFragmentManager(), this, types));
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.stock_tab_layout);
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);
        setContentVisible();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
