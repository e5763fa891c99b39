/*
 * Supplies the three tabs of gas station lists, one list fragment per sort order, with SORTS and
 * TITLES matched by index. It records each tab's fragment when it is attached and forgets it when
 * it is removed, so the host can reach a live tab's fragment through getRegisteredFragment.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.fragments.GasStationsListFragment;

/**
 * The tabs of the stations' lists, in the order that GasStationsListsFragment names them: the
 * nearest, the cheapest, the best rated.
 */
public class GasStationsListsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab order is index 0 distance, 1 price, 2 rating; TITLES must keep the same order and
     * length, since getCount reads SORTS and getPageTitle reads TITLES.
     */
    private static final GasStationsListFragment.SORT[] SORTS = {
            GasStationsListFragment.SORT.DISTANCE,
            GasStationsListFragment.SORT.PRICE,
            GasStationsListFragment.SORT.RATING
    };
    private static final int[] TITLES = {
            R.string.GasStations_SortDistance,
            R.string.GasStations_SortPrice,
            R.string.GasStations_SortRating
    };

    private final Context context;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public GasStationsListsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return GasStationsListFragment.newInstance(SORTS[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call returns a fragment the manager already holds for this position, for
        // example after the activity is recreated, without calling getItem; recording it here
        // catches both new and restored fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the super call, so the map drops a tab as soon as the pager
        // does.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The list fragment of the tab at position while it is there, else null. */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {
        return SORTS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
