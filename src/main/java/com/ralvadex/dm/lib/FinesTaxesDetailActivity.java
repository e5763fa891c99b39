/*
 * Shows one fine or tax in a detail fragment and starts its prepayment when that fragment reports
 * a pay tap. The static builders are the entry points: startFine and startTax pass the item with
 * its document numbers, and the push intents pass only an id. onCreate picks its branch by which
 * extra is present. The document numbers are kept in fields because onPayFine and onPayTax need
 * them. In the push branch those fields are filled from the loaded FineExtended or TaxExtended
 * before the fragment exists.
 */
package com.ralvadex.dm.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.domain.fines.FineExtended;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.domain.fines.TaxExtended;
import com.ralvadex.dm.lib.fragments.FineDetailFragment;
import com.ralvadex.dm.lib.fragments.TaxDetailFragment;
import com.ralvadex.dm.lib.stores.fines.FinesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

/**
 * The details of one fine or tax, with its pay button. Opened from the list with the item and its
 * documents, or from a push with the item's id only, then loaded with its documents.
 */
public class FinesTaxesDetailActivity extends BaseActivity
        implements FineDetailFragment.PayFineListener, TaxDetailFragment.PayTaxListener {
    /**
     * Keys are prefixed with the class name. The item extras hold Parcelables and the id extras
     * hold strings.
     */
    private static final String EXTRA_FINE = "FinesTaxesDetailActivity:Fine";
    private static final String EXTRA_TAX = "FinesTaxesDetailActivity:Tax";
    private static final String EXTRA_FINE_ID = "FinesTaxesDetailActivity:FineId";
    private static final String EXTRA_TAX_ID = "FinesTaxesDetailActivity:TaxId";
    private static final String EXTRA_REG_CERT_NUMBER = "FinesTaxesDetailActivity:RegCertNumber";
    private static final String EXTRA_DRIVER_LICENSE = "FinesTaxesDetailActivity:DriverLicense";
    private static final String EXTRA_INN = "FinesTaxesDetailActivity:Inn";

    /**
     * Read only by the pay callbacks. They come from the intent, or from the loaded item in the
     * push branches.
     */
    private String regCertNumber;
    private String driverLicense;
    private String inn;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fines_taxes_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        Intent intent = getIntent();
        regCertNumber = intent.getStringExtra(EXTRA_REG_CERT_NUMBER);
        driverLicense = intent.getStringExtra(EXTRA_DRIVER_LICENSE);
        inn = intent.getStringExtra(EXTRA_INN);
        // On recreation the fragment manager restores the fragment already in the container, so
        // nothing is loaded or replaced again.
        if (savedInstanceState != null) {
            setContentVisible();
            return;
        }
        // A full item is checked before an id. With none of the four extras, onCreate shows
        // nothing and never calls setContentVisible.
        if (intent.hasExtra(EXTRA_FINE)) {
            showFine((Fine) intent.getParcelableExtra(EXTRA_FINE));
        } else if (intent.hasExtra(EXTRA_TAX)) {
            showTax((Tax) intent.getParcelableExtra(EXTRA_TAX));
        } else if (intent.hasExtra(EXTRA_FINE_ID)) {
            registerLongLiveDisposable(FinesStore.getInstance().getFineObservable(intent.getStringExtra(EXTRA_FINE_ID))
                    .subscribeWith(new DefaultDisposable<FineExtended>(this) {
                        @Override
                        public void onNext(FineExtended fine) {
                            // Copied before showFine, so they are in place before the fragment can
                            // report a pay tap.
                            regCertNumber = fine.regCertNumber;
                            driverLicense = fine.driverLicense;
                            showFine(fine);
                        }
                    }));
        } else if (intent.hasExtra(EXTRA_TAX_ID)) {
            registerLongLiveDisposable(FinesStore.getInstance().getTaxObservable(intent.getStringExtra(EXTRA_TAX_ID))
                    .subscribeWith(new DefaultDisposable<TaxExtended>(this) {
                        @Override
                        public void onNext(TaxExtended tax) {
                            // Set before showTax for the same reason: onPayTax reads inn.
                            inn = tax.inn;
                            showTax(tax);
                        }
                    }));
        }
    }

    private void showFine(Fine fine) {
        setTitle(R.string.FinesTaxesDetail_FineTitle);
        show(FineDetailFragment.newInstance(fine));
    }

    private void showTax(Tax tax) {
        setTitle(R.string.FinesTaxesDetail_TaxTitle);
        show(TaxDetailFragment.newInstance(tax));
    }

    /**
     * commitAllowingStateLoss lets this run from a network callback even after the state is saved.
     * A plain commit throws IllegalStateException in that case.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fines_taxes_detail_container, fragment)
                .commitAllowingStateLoss();
        setContentVisible();
    }

    @Override
    public void onPayFine(Fine fine) {
        // The registration and licence numbers come from this activity's fields, not from the
        // fine; the id and amount come from the fine.
        FinesTaxesPrepaymentActivity.startPrepaymentFine(this, fine.id, regCertNumber, driverLicense, fine.amount);
    }

    @Override
    public void onPayTax(Tax tax) {
        FinesTaxesPrepaymentActivity.startPrepaymentTax(this, tax.id, inn, tax.amount);
    }

    /**
     * The list path: the item travels whole, so onCreate shows it at once without loading.
     */
    public static void startFine(Context context, Fine fine, String regCertNumber, String driverLicense) {
        Intent intent = new Intent(context, FinesTaxesDetailActivity.class);
        intent.putExtra(EXTRA_FINE, fine);
        intent.putExtra(EXTRA_REG_CERT_NUMBER, regCertNumber);
        intent.putExtra(EXTRA_DRIVER_LICENSE, driverLicense);
        context.startActivity(intent);
    }

    public static void startTax(Context context, Tax tax, String inn) {
        Intent intent = new Intent(context, FinesTaxesDetailActivity.class);
        intent.putExtra(EXTRA_TAX, tax);
        intent.putExtra(EXTRA_INN, inn);
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it, so the caller decides how to launch it. Only the id
     * travels, and onCreate loads the rest.
     */
    public static Intent getFineIntentForPush(Context context, String fineId) {
        return new Intent(context, FinesTaxesDetailActivity.class).putExtra(EXTRA_FINE_ID, fineId);
    }

    /**
     * Same as the fine push builder; onCreate loads the tax by this id and takes inn from it.
     */
    public static Intent getTaxIntentForPush(Context context, String taxId) {
        return new Intent(context, FinesTaxesDetailActivity.class).putExtra(EXTRA_TAX_ID, taxId);
    }
}
