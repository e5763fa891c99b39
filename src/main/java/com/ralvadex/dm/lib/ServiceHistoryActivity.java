/*
 * Loads the user's service history into a ServiceHistoryAdapter and the user's orders into a plain
 * list, then shows one or the other in a single ListView as the tabs change, swapping both adapter
 * and click listener. The history tab has an edit mode, kept in `editMode` and mirrored in the
 * adapter and the delete button. In that mode taps check rows, and delete removes the checked rows
 * on the server, marks them reviewed and drops them from the adapter. Outside edit mode a tap
 * marks the item reviewed and opens its screen with the id that screen reads. The orders tab
 * rebuilds its adapter from `orders` on every show.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.ServiceHistoryAdapter;
import com.ralvadex.dm.lib.adapters.ServiceOrderAdapter;
import com.ralvadex.dm.lib.domain.Order;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The user's bookings and requests, each opening its own screen, with an edit mode that deletes
 * the checked ones; and, in the second tab, the user's orders, each opening its history.
 */
public class ServiceHistoryActivity extends BaseActivity {

    private ServiceHistoryAdapter historyAdapter;
    private ListView list;
    private Button deleteButton;
    private boolean editMode;
    /**
     * Replaced, not changed in place, by each orders emission; it starts empty so the orders tab
     * can show before the first load.
     */
    private List<Order> orders = new ArrayList<>();

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_service_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        list = (ListView) findViewById(R.id.activity_service_history_list);
        list.setEmptyView(findViewById(R.id.activity_service_history_empty));
        deleteButton = (Button) findViewById(R.id.activity_service_history_delete);
        historyAdapter = new ServiceHistoryAdapter(this);
        // Toggles edit mode; the button is hidden on the orders tab.
        findViewById(R.id.activity_service_history_edit).setOnClickListener(v -> setEditMode(!editMode));
        deleteButton.setOnClickListener(v -> deleteChecked());

        TabLayout tabs = (TabLayout) findViewById(R.id.activity_service_history_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.ServiceHistory_Requests));
        tabs.addTab(tabs.newTab().setText(R.string.ServiceHistory_Orders));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the requests tab, added first; any other position is orders.
                if (tab.getPosition() == 0) showHistory(); else showOrders();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Each history emission resets the adapter's items even while orders are showing, so the
        // history is current when its tab returns.
        registerLongLiveDisposable(ServicesStore.getInstance().getServiceHistoryDataSource().reloadData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<UserHistoryItem>>(this) {
                    @Override
                    public void onNext(List<UserHistoryItem> items) {
                        historyAdapter.setObjects(items);
                        // Content becomes visible on the history emission only; orders alone do
                        // not reveal it.
                        setContentVisible();
                    }
                }));
        registerLongLiveDisposable(ServicesStore.getInstance().getUserOrdersObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<Order>>(this) {
                    @Override
                    public void onNext(List<Order> loaded) {
                        orders = loaded;
                        // The adapter's type tells which tab is showing, and the order list is
                        // rebuilt only then, so an orders load never pulls the user off the
                        // history tab.
                        if (list.getAdapter() instanceof ServiceOrderAdapter) showOrders();
                    }
                }));
        showHistory();
    }

    private void showHistory() {
        findViewById(R.id.activity_service_history_edit).setVisibility(View.VISIBLE);
        list.setAdapter(historyAdapter);
        // In edit mode a tap toggles the row's check instead of opening it.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (editMode) historyAdapter.togglePosition(position);
            else open(historyAdapter.getItem(position));
        });
    }

    private void showOrders() {
        // Edit mode is turned off when leaving the history, so the delete button hides and history
        // taps open items again on return.
        setEditMode(false);
        findViewById(R.id.activity_service_history_edit).setVisibility(View.GONE);
        // A new adapter is built each time from the current orders and the user's vehicles.
        ServiceOrderAdapter adapter = new ServiceOrderAdapter(this, orders, userStore.getUserVehicles());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.EXTRA_ORDER, adapter.getItem(position));
            startActivity(intent);
        });
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        historyAdapter.setEditMode(editMode);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    private void deleteChecked() {
        List<UserHistoryItem> checked = historyAdapter.getCheckedItems();
        // With nothing checked, no request is sent.
        if (checked.isEmpty()) return;
        registerLongLiveDisposable(ServicesStore.getInstance().getDeleteServiceHistoryObservable(checked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        // Only after the server confirms the deletion is each deleted item's
                        // review status set to true, its row removed and edit mode ended; on error
                        // the rows and edit mode stay.
                        super.onComplete();
                        for (UserHistoryItem item : checked) {
                            ServicesStore.getInstance().setUserHistoryItemReviewStatus(item.getId(), item.getItemType(), true);
                        }
                        historyAdapter.removeCheckedItems();
                        setEditMode(false);
                    }
                }));
    }

    /**
     * Opens the screen of a booking or request with its id, as a push does.
     */
    private void open(UserHistoryItem item) {
        Class<?> screen;
        int state = -1;
        // Booking kinds open the registration screen with the matching ServiceItem id as "state";
        // other kinds leave state at -1. Types without a case open nothing and are not marked
        // reviewed.
        switch (item.getItemType()) {
            case ServiceMaintenance: screen = ServiceRegistrationActivity.class; state = ServiceActivity.ServiceItem.TO.getId(); break;
            case Service: screen = ServiceRegistrationActivity.class; state = ServiceActivity.ServiceItem.SO.getId(); break;
            case TestDrive: screen = ServiceRegistrationActivity.class; state = ServiceActivity.ServiceItem.TD.getId(); break;
            case Insurance: screen = CarInsuranceActivity.class; break;
            case Credit: screen = CarCreditActvity.class; break;
            case Call:
            case CallStock:
            case CallAccessory: screen = OrderCallActivity.class; break;
            case AutoPart: screen = ServiceAutoParts.class; break;
            case Accessory: screen = StockAccessoryRequestActivity.class; break;
            default: return;
        }
        // The item is marked reviewed before its screen opens.
        ServicesStore.getInstance().setUserHistoryItemReviewStatus(item.getId(), item.getItemType(), true);
        Intent intent = new Intent(this, screen);
        // Accessory requests read their own extra key; every other screen gets the id under
        // "service_id".
        intent.putExtra(screen == StockAccessoryRequestActivity.class ? StockAccessoryRequestActivity.EXTRA_REQUEST_ID : "service_id", item.getItemId());
        // State -1 means the screen has no kind to choose, so no "state" is sent.
        if (state >= 0) intent.putExtra("state", state);
        startActivity(intent);
    }
}
