package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.adapters.OrderStateAdapter;
import com.ralvadex.dm.lib.domain.Order;
import com.ralvadex.dm.lib.domain.State;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One order ("order"): its name, number, status and description, and the history of its states.
 */
public class OrderDetailActivity extends BaseActivity {
    public static final String EXTRA_ORDER = "order";

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        Order order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        ((TextView) findViewById(R.id.activity_order_detail_name)).setText(order.name);
        ((TextView) findViewById(R.id.activity_order_detail_number)).setText(order.number);
        ((TextView) findViewById(R.id.activity_order_detail_status)).setText(order.status);
        ((TextView) findViewById(R.id.activity_order_detail_description)).setText(order.description);
        ListView states = (ListView) findViewById(R.id.activity_order_detail_states);
        registerLongLiveDisposable(ServicesStore.getInstance().getOrdersHistoryObservable(order.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<State>>(this) {
                    @Override
                    public void onNext(List<State> history) {
                        states.setAdapter(new OrderStateAdapter(OrderDetailActivity.this, history));
                        setContentVisible();
                    }
                }));
    }
}
