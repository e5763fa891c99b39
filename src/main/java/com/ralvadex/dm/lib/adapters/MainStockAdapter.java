/*
 * Builds one stock-list page per StockType for a fragment pager, in the order the types are given.
 * The constructor creates every StockFragment up front through addNewFragment. That method appends
 * to two parallel lists, so one page position indexes both a fragment and its type. getPageTitle
 * turns the stored type into a string resource, choosing the motorcycle, BRP or car wording from
 * the MOTO and IS_BRP flags.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.StockActivity.StockType;
import com.ralvadex.dm.lib.fragments.StockFragment;

import java.util.ArrayList;
import java.util.List;

import static com.ralvadex.dm.lib.sys.Settings.IS_BRP;
import static com.ralvadex.dm.lib.sys.Settings.MOTO;

public class MainStockAdapter extends FragmentPagerAdapter {
    /**
     * Kept in step with stockFragments: the same index holds the type of the fragment shown at
     * that position.
     */
    private List<StockType> fragmentStockTypes = new ArrayList<>();
    List<Fragment> stockFragments = new ArrayList<>();
    private Context context;

    public MainStockAdapter(FragmentManager fm, Context context, List<StockType> fragmentStockTypes) {
        super(fm);
        for (StockType stockType: fragmentStockTypes) {
            addNewFragment(stockType);
        }
        // Only getPageTitle reads context, so assigning it after the fragments are built does not
        // affect the loop above.
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return stockFragments.get(position);
    }

    @Override
    public int getCount() {
        return stockFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        StockType type = fragmentStockTypes.get(position);

        // Stays -1 only for a type other than the three handled below.
        int resId = -1;
        if (type == StockType.NEW_CARS) {
            // MOTO is tested before IS_BRP, so when both flags are set the motorcycle title is
            // used.
            if (MOTO) {
                resId = R.string.Service_NewMoto;
            } else if (IS_BRP) {
                resId = R.string.Service_NewBRP;
            } else {
                resId = R.string.Service_NewAuto;
            }
        }

        else if(type == StockType.USED_CARS) {
            if (MOTO) {
                resId = R.string.Service_OldMoto;
            } else if (IS_BRP) {
                resId = R.string.Service_OldBRP;
            } else {
                resId = R.string.Service_OldAuto;
            }
        }

        else if(type == StockType.ACCESSORIES) {
            resId = R.string.Stocks_AccessoriesPageTitle;
        }
        return context.getString(resId);
    }

    /**
     * Both lists grow together here so their positions stay aligned; getCount and getItem read
     * only stockFragments.
     */
    private void addNewFragment(StockType stockType) {
        StockFragment stockFragment = StockFragment.createInstance(stockType);
        stockFragments.add(stockFragment);
        fragmentStockTypes.add(stockType);

    }
}
