package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.ProfileCarHistoryAdapter;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehiclesStore;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The service history of the car whose id the intent gives under "vehicle_id".
 */
public class ProfileCarHistoryActivity extends BaseActivity {

    public static final String EXTRA_VEHICLE_ID = "vehicle_id";

    private ProfileCarHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        hideTapBar();
        setToolbarBackButtonEnabled();
        setTitle(R.string.ProfileCarHistoryActivity_Title);
        ListView list = findViewById(R.id.ProfileCarHistory_List);
        adapter = new ProfileCarHistoryAdapter(this, null);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.ProfileCarHistory_Empty));
        String vehicleId = getIntent().getStringExtra(EXTRA_VEHICLE_ID);
        // Each item's date is shown in its dealer's time zone, which the dealers' list gives.
        registerLongLiveDisposable(UserVehiclesStore.getInstance().getHistoryForVehicle(vehicleId)
                .flatMap(items -> DealersStore.getInstance().getDealersDataSource().getObservable().take(1).map(dealers -> {
                    for (UserHistoryItem item : items) {
                        item.findDealerUtcDiff(dealers);
                    }
                    return items;
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSubscriber<List<UserHistoryItem>>(this) {
                    @Override
                    public void onNext(List<UserHistoryItem> items) {
                        super.onNext(items);
                        adapter.setObjects(items);
                        setContentVisible();
                    }
                }));
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_profile_car_history;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
