/*
 * Hosts the fines check and the taxes check as the two tabs of a ViewPager. Each fragment reports
 * what it found through its listener interface, which this activity implements. The activity
 * forwards each result with its search keys to FinesTaxesListActivity.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.fragments.CheckFinesFragment;
import com.ralvadex.dm.lib.fragments.CheckTaxesFragment;

import java.util.List;

/**
 * The check of fines (by driver's licence, registration certificate or car) and of taxes (by tax
 * number) in two tabs; the fragments answer an empty result, what is found opens the unpaid list.
 */
public class FinesTaxesCheckActivity extends BaseActivity
        implements CheckFinesFragment.OnCheckFinesListener, CheckTaxesFragment.OnCheckTaxesListener {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fines_taxes_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        ViewPager pager = (ViewPager) findViewById(R.id.activity_fines_taxes_check_viewpager);
        TabLayout tabs = (TabLayout) findViewById(R.id.activity_fines_taxes_check_tabs);
        // Position 0 is always the fines check and every other position the taxes check. The count
        // is fixed at 2, so only positions 0 and 1 occur.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? CheckFinesFragment.newInstance() : CheckTaxesFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same position rule as getItem, so each tab label matches its page.
                return getString(position == 0 ? R.string.FinesTaxesCheck_Fines : R.string.FinesTaxesCheck_Taxes);
            }
        });
        // Must follow setAdapter: the tabs are built from the adapter's count and page titles.
        tabs.setupWithViewPager(pager);
        setContentVisible();
    }

    @Override
    public void onCheckFines(List<Fine> finesList, boolean isOnlineSearchPerformed,
                             String driverLicense, String carDocument, String carId) {
        // The search keys go along with the list, and isOnlineSearchPerformed is not passed on.
        FinesTaxesListActivity.startFines(this, finesList, driverLicense, carDocument, carId);
    }

    @Override
    public void onGetTaxes(List<Tax> taxesList, boolean isOnlineSearchPerformed, String inn) {
        // Only the list and the tax number are forwarded; the online-search flag is dropped here
        // as well.
        FinesTaxesListActivity.startTaxes(this, taxesList, inn);
    }
}
