/*
 * Starts loading road assistance, the user profile and brand data without waiting, ignoring
 * results and errors. It then opens NewsActivity and finishes, so the splash does not stay in the
 * back stack.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.support.SupportStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoadingSplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // warm up the stores; results and errors are ignored here
        SupportStore.getInstance().loadRoadAssistance().subscribe(f -> {}, e -> {});
        UserStore.getInstance().loadUserProfile().observeOn(AndroidSchedulers.mainThread()).subscribe(u -> {}, e -> {});
        DealersStore.getInstance().getBrandsDataSource().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {}, e -> {});

        // Starts right away, before any of the loads above complete.
        Intent intent = new Intent(LoadingSplashActivity.this, NewsActivity.class);
        startActivity(intent);
        finish();
    }
}
