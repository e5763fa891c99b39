/*
 * Lists the service book of one of the user's cars that has a VIN, and lets a tap on the car text
 * switch to another car. On create it filters the user's cars and loads the first one; load shows
 * any cached book at once and then subscribes to the store's updates for that VIN, each of which
 * show renders as rows. show keeps the list of orders that built the rows, so a tapped row's
 * position picks the matching order for the dialog that showDetails opens.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.ServiceBook;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.WorkOrder;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The service book: the work orders of one of the user's cars with a VIN; a tap shows the works
 * and parts of an order.
 */
public class WorkOrderActivity extends BaseActivity {

    /**
     * Holds only the user's cars with a non-empty VIN, in the user store's order; index 0 is
     * loaded first, and picker positions index into this list.
     */
    private final List<UserVehicle> cars = new ArrayList<>();
    /**
     * The live subscription for the car on screen; load disposes it before subscribing for another
     * car, so a late update for the old car cannot replace the new car's rows.
     */
    private DefaultDisposable<ServiceBook> bookDisposable;
    private TextView carText;
    private ListView list;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_work_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        carText = (TextView) findViewById(R.id.activity_work_order_car);
        list = (ListView) findViewById(R.id.activity_work_order_list);
        // When there are no cars or no orders the adapter is empty, so the list shows this view
        // instead.
        list.setEmptyView(findViewById(R.id.activity_work_order_empty));
        List<UserVehicle> userVehicles = userStore.getUserVehicles();
        if (userVehicles != null) {
            for (UserVehicle car : userVehicles) {
                if (!Utils.isNullOrEmpty(car.getVin())) cars.add(car);
            }
        }
        carText.setOnClickListener(v -> {
            List<String> names = new ArrayList<>();
            for (UserVehicle car : cars) names.add(car.getVin());
            ServiceRequestViews.pick(this, names, position -> load(cars.get(position)));
        });
        setContentVisible();
        // If no car has a VIN, nothing loads and the empty view stays.
        if (!cars.isEmpty()) load(cars.get(0));
    }

    private void load(UserVehicle car) {
        carText.setText(car.getVin());
        ServiceBook cached = ServicesStore.getInstance().getServiceBook(car.getVin());
        // Cached rows appear at once, and the store's observable may replace them later.
        if (cached != null) show(cached);
        if (bookDisposable != null) bookDisposable.dispose();
        registerLongLiveDisposable(bookDisposable = ServicesStore.getInstance().getServiceBookWorkOrdersObservable(car.getVin())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<ServiceBook>(this) {
                    @Override
                    public void onNext(ServiceBook book) {
                        show(book);
                    }
                }));
    }

    private void show(ServiceBook book) {
        // A null list of orders is treated as empty, which leaves the empty view showing.
        List<WorkOrder> orders = book.getWorkOrders() != null ? book.getWorkOrders() : new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (WorkOrder order : orders) {
            // Each part is skipped when it is null; for example, an order with only a work type
            // and a dealer gives the type, then a new line, then the dealer.
            rows.add((order.worksStartDate != null ? UIUtils.formatRegularDate(order.worksStartDate) + "  " : "")
                    + (order.workType != null ? order.workType : "")
                    + (order.dealerName != null ? "\n" + order.dealerName : "")
                    + (order.mileage != null ? "\n" + getString(R.string.WorkOrder_Mileage, order.mileage) : ""));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // orders is the same list the rows were built from, so each position maps to its order one
        // to one.
        list.setOnItemClickListener((parent, view, position, id) -> showDetails(orders.get(position)));
    }

    private void showDetails(WorkOrder order) {
        StringBuilder text = new StringBuilder();
        // The labor section and the parts section are each added only when they have rows, so an
        // order with neither shows an empty message under its title.
        if (order.laborRows != null && !order.laborRows.isEmpty()) {
            text.append(getString(R.string.WorkOrder_Labors)).append('\n');
            for (WorkOrder.LaborRow row : order.laborRows) {
                text.append(row.laborName).append(": ").append(cost(row.totalCost)).append('\n');
            }
        }
        if (order.autoPartsRows != null && !order.autoPartsRows.isEmpty()) {
            text.append(getString(R.string.WorkOrder_Parts)).append('\n');
            for (WorkOrder.AutoPartsRow row : order.autoPartsRows) {
                text.append(row.autoPartsName).append(": ").append(cost(row.totalCost)).append('\n');
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(order.workType)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static String cost(Float value) {
        // A null cost prints nothing after the colon.
        return value != null ? UIUtils.formatCurrency(value, "р.") : "";
    }
}
