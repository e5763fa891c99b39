/*
 * Shows a tabbed list of either unpaid fines or unpaid taxes, chosen by a boolean flag in the
 * launching Intent. The static starters build that Intent. The fines one carries the list, driver
 * license, registration certificate number, vehicle id and a false flag. The taxes one carries the
 * list, INN and a true flag. The whole extras bundle and the flag go to the pager adapter. When a
 * fragment reports a selection through the listener interfaces, the item and identifiers read back
 * from this activity's own Intent are forwarded to FinesTaxesDetailActivity.
 */
package com.ralvadex.dm.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ralvadex.dm.lib.adapters.FinesListPagerAdapter;
import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.fragments.FinesListFragment;
import com.ralvadex.dm.lib.fragments.TaxesListFragment;

import java.util.ArrayList;
import java.util.List;

public class FinesTaxesListActivity extends BaseActivity
        implements FinesListFragment.SelectFineListener, TaxesListFragment.SelectTaxListener {
    public static final String EXTRA_UNPAID_FINES = "FinesTaxesListActivity:Fines";
    public static final String EXTRA_DRIVER_LICENSE = "FinesTaxesListActivity:DriverLicense";
    public static final String EXTRA_REG_CERT_NUMBER = "FinesTaxesListActivity:RegCertNumber";
    public static final String EXTRA_VEHICLE_ID = "FinesTaxesListActivity:VehicleId";
    public static final String EXTRA_FLAG_TAX = "FinesTaxesListActivity:IsTaxesFlag";
    public static final String EXTRA_INN = "FinesTaxesListActivity:INN";
    public static final String EXTRA_UNPAID_TAXES = "FinesTaxesListActivity:Taxes";

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fines_taxes_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentVisible();
        initViews();
    }

    private void initViews() {
        ViewPager pager = (ViewPager) findViewById(R.id.activity_fines_taxes_list_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_fines_taxes_list_tabs);

        // Expects launch through startFines or startTaxes, which always set the flag; getBoolean
        // falls back to false when the flag is missing, which means fines mode.
        Bundle extras = getIntent().getExtras();
        boolean taxesFlag = extras.getBoolean(EXTRA_FLAG_TAX);
        pager.setAdapter(new FinesListPagerAdapter(getSupportFragmentManager(), this, extras, taxesFlag));

        // Runs after setAdapter so the tabs are built from the adapter's pages and stay in step
        // with swipes.
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public void onSelectFine(Fine fine) {
        // The identifiers are re-read from this activity's Intent, so they are the same values the
        // fines list was opened with.
        FinesTaxesDetailActivity.startFine(this, fine,
                getIntent().getStringExtra(EXTRA_REG_CERT_NUMBER),
                getIntent().getStringExtra(EXTRA_DRIVER_LICENSE));
    }

    @Override
    public void onSelectTax(Tax tax) {
        FinesTaxesDetailActivity.startTax(this, tax,
                getIntent().getStringExtra(EXTRA_INN));
    }

    public static void startFines(Context context, List<Fine> unpaidFines, String driverLicense, String regCertNumber, String vehicleId) {
        Intent intent = new Intent(context, FinesTaxesListActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra only accepts ArrayList; the
        // elements travel as Parcelables.
        intent.putParcelableArrayListExtra(EXTRA_UNPAID_FINES, new ArrayList<>(unpaidFines));
        intent.putExtra(EXTRA_DRIVER_LICENSE, driverLicense);
        intent.putExtra(EXTRA_REG_CERT_NUMBER, regCertNumber);
        intent.putExtra(EXTRA_VEHICLE_ID, vehicleId);
        // Set explicitly so the list screen always receives the mode flag, not only in tax mode.
        intent.putExtra(EXTRA_FLAG_TAX, false);
        context.startActivity(intent);
    }

    public static void startTaxes(Context context, List<Tax> unpaidTaxes, String inn) {
        Intent intent = new Intent(context, FinesTaxesListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_UNPAID_TAXES, new ArrayList<>(unpaidTaxes));
        intent.putExtra(EXTRA_INN, inn);
        intent.putExtra(EXTRA_FLAG_TAX, true);
        context.startActivity(intent);
    }

}
