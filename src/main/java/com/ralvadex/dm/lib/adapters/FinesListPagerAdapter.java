/*
 * Gives a pager two tabs of either fines or taxes, chosen by the taxes flag. Tab 0 holds unpaid
 * items and tab 1 paid ones, and each page's fragment gets the same extras together with its paid
 * flag.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.fragments.FinesListFragment;
import com.ralvadex.dm.lib.fragments.TaxesListFragment;

/**
 * Two pages, unpaid then paid, of fines or of taxes; each page gets the list screen's extras.
 */
public class FinesListPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final Bundle extras;
    private final boolean taxes;

    public FinesListPagerAdapter(FragmentManager fragmentManager, Context context, Bundle extras, boolean taxes) {
        super(fragmentManager);
        this.context = context;
        this.extras = extras;
        this.taxes = taxes;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 counts as unpaid, which matches the titles in getPageTitle.
        boolean isPayed = position == 1;
        return taxes ? TaxesListFragment.newInstance(extras, isPayed) : FinesListFragment.newInstance(extras, isPayed);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 1 ? R.string.FinesTaxesList_Payed : R.string.FinesTaxesList_Unpayed);
    }
}
