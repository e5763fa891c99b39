/*
 * Shows dealers from DealersStore, filtered twice. The store applies the brands, services and
 * query it keeps as the selected filter, and showDealers then keeps only the dealers in the user's
 * city. The filter dialog calls filter(), which stores the new choice and reloads. The city dialog
 * only reapplies the city check to the stored list. allDealers holds the store's answer for the
 * city dialog, and shownDealers holds what the list and the map show.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.DealersAdapter;
import com.ralvadex.dm.lib.dialogs.DealersFilterDialog;
import com.ralvadex.dm.lib.dialogs.SelectCityDialog;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The dealers of the user's city, filtered by the query, services and brands chosen in the filter
 * dialog; a dealer opens its card, and the menu shows them on a map or changes the city.
 */
public class DealersActivity extends BaseActivity {

    private final DealersStore dealersStore = DealersStore.getInstance();
    private ListView listView;
    /**
     * The store's last answer before the city check; the city dialog chooses among these.
     */
    private List<DealerShort> allDealers = new ArrayList<>();
    /**
     * The dealers in the list, which are also the ones passed to the map.
     */
    private List<DealerShort> shownDealers = new ArrayList<>();
    /**
     * The current load, kept so that a new filter can end it.
     */
    private Disposable dealersLoad;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_dealers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        setTitle(R.string.DealersTitle);
        listView = (ListView) findViewById(R.id.ActivityDealers_List);
        listView.setEmptyView(findViewById(R.id.ActivityDealers_TextEmpty));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only dealer rows open a card; any other item the adapter returns is ignored.
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof DealerShort) {
                Intent intent = new Intent(this, DealerInfoActivity.class);
                intent.putExtra("dealer", (DealerShort) item);
                startActivity(intent);
            }
        });
        loadDealers();
    }

    private void loadDealers() {
        // The list follows the store's dealers under the last filter only.
        if (dealersLoad != null) {
            dealersLoad.dispose();
        }
        // Reads the filter kept in the store, so after a filter() call the new values are already
        // in place.
        dealersLoad = dealersStore.getDealersObservable(dealersStore.getSelBrandsDataSource().getValue(),
                dealersStore.getSelServicesDataSource().getValue(), true, true, dealersStore.getSelQueryDataSource().getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<DealerShort>>(this) {
                    @Override
                    public void onNext(List<DealerShort> dealers) {
                        super.onNext(dealers);
                        showDealers(dealers);
                    }
                });
        // Also registered, so the screen disposes it along with its other long-lived work.
        registerLongLiveDisposable(dealersLoad);
    }

    private void showDealers(List<DealerShort> dealers) {
        allDealers = dealers;
        // A new list is built each time, so neither the old adapter's list nor one already passed
        // to the map is changed.
        shownDealers = new ArrayList<>();
        for (DealerShort dealer : dealers) {
            // For example, five dealers with two in the user's city leave two rows; with none, the
            // empty view shows.
            if (Utils.isDealerInUserCity(this, dealer)) {
                shownDealers.add(dealer);
            }
        }
        // A new adapter replaces the old one rather than updating it.
        listView.setAdapter(new DealersAdapter(this, shownDealers, false));
        setContentVisible();
    }

    /** The filter dialog's choice: kept in the store (the query lower-cased, as the dealers match it), and the list is asked for again. */
    public void filter(String query, List<String> services, List<String> brands) {
        // The query must be non-null; the services and brands are stored as given.
        dealersStore.getSelQueryDataSource().updateValue(query.toLowerCase());
        dealersStore.getSelServicesDataSource().updateValue(services);
        dealersStore.getSelBrandsDataSource().updateValue(brands);
        loadDealers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_dealers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ActivityDealers_Menu_Filter) {
            // The services and brands are loaded on the first use of the filter.
            registerLongLiveDisposable(dealersStore.getDealerServicesDataSource().getSingle()
                    .zipWith(dealersStore.getBrandsDataSource().getSingle(), Pair::create)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposableSingleObserver<Pair<Map<String, String>, List<Brand>>>(this) {
                        @Override
                        public void onSuccess(Pair<Map<String, String>, List<Brand>> servicesAndBrands) {
                            // Runs only once the zip has both values: first is the services map
                            // and second is the brands. The dialog starts from the selection kept
                            // in the store.
                            new DealersFilterDialog(DealersActivity.this, servicesAndBrands.first, servicesAndBrands.second,
                                    dealersStore.getSelQueryDataSource().getValue(), dealersStore.getSelServicesDataSource().getValue(),
                                    dealersStore.getSelBrandsDataSource().getValue()).show();
                        }
                    }));
            return true;
        } else if (item.getItemId() == R.id.ActivityDealers_Menu_City) {
            new SelectCityDialog(this, allDealers, new SelectCityDialog.CitySelectCallback() {
                @Override
                public void callback(com.ralvadex.dm.lib.domain.City city) {
                    // The chosen city isn't read here. showDealers reruns the city check over
                    // allDealers, so the new city takes effect without a new load.
                    showDealers(allDealers);
                }
            }).show();
            return true;
        } else if (item.getItemId() == R.id.ActivityDealers_Menu_Map) {
            Intent intent = new Intent(this, DealersMapActivity2.class);
            // shownDealers is always an ArrayList, so the cast to Serializable holds.
            intent.putExtra("dealers", (Serializable) shownDealers);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back.
        onBackPressed();
        return true;
    }
}
