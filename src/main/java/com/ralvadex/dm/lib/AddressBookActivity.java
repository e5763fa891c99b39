/*
 * Subscribes to the dealers store's observable and fills a one-line list with each dealer's name
 * and address, sorted by name without regard to case. Each new list from the store replaces the
 * shown entries.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The address book: the dealers, by name, each with its address.
 */
public class AddressBookActivity extends BaseActivity {

    @Inject
    DealersStore dealersStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.AddressBookActivity_Title);
        ListView list = findViewById(R.id.AddressBook_List);
        // Starts empty and is filled on each list the store emits.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // observeOn puts onNext on the main thread, where the adapter may be changed.
        registerLongLiveDisposable(dealersStore.getDealersObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSubscriber<List<DealerShort>>(this) {
                    @Override
                    public void onNext(List<DealerShort> dealers) {
                        super.onNext(dealers);
                        // Sorted on a copy, so the store's list keeps its own order.
                        List<DealerShort> sorted = new ArrayList<>(dealers);
                        Collections.sort(sorted, DealerShort.lessThanComparatorByNameCaseInsensitive());
                        // Cleared before refilling, so a later emission replaces the entries
                        // instead of adding to them.
                        adapter.clear();
                        for (DealerShort dealer : sorted) {
                            // A dealer without an address shows only its name; otherwise the name
                            // and the address go on two lines.
                            adapter.add(dealer.getAddress() == null ? dealer.getName() : dealer.getName() + "\n" + dealer.getAddress());
                        }
                        // The content becomes visible only once a list has arrived.
                        setContentVisible();
                    }
                }));
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_address_book;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow closes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
