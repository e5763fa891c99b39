/*
 * A call-back request screen with two modes, chosen in onCreate by whether service_id is present.
 * New request: the dealer and department come from extras or pickers, the departments are filtered
 * by the current dealer, and send posts an OrderCallEntity through ServicesStore.orderCallRx.
 * Existing request: the stored call is shown, the message box is disabled, and the send button
 * becomes a cancel button that calls removeCall and then finishes. The button is disabled while a
 * request runs and re-enabled on error.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvadex.dm.lib.adapters.OrderedDepartmentsAdapter;
import com.ralvadex.dm.lib.dialogs.MessageDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.OrderCallEntity;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultCompletableObserver;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A call-back request: the dealer and its department, then the request. Opened with a sent
 * request's id ("service_id"), it shows that request, its statuses and its cancel button.
 */
public class OrderCallActivity extends BaseActivity {
    /**
     * Public keys for callers that start this screen.
     */
    public static final String EXTRA_DEALER = "dealer";
    public static final String EXTRA_DEPARTMENT = "department";
    public static final String EXTRA_SERVICE_ID = "service_id";

    /**
     * The current choice. A department is kept only while it belongs to this dealer, which is
     * checked when the dealer changes.
     */
    private DealerShort dealer;
    private OrderedDepartment department;
    private TextView dealerText;
    private TextView departmentText;
    private EditText messageEdit;
    private Button sendButton;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_order_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        dealerText = (TextView) findViewById(R.id.activity_order_call_dealer);
        departmentText = (TextView) findViewById(R.id.activity_order_call_department);
        messageEdit = (EditText) findViewById(R.id.activity_order_call_message);
        sendButton = (Button) findViewById(R.id.activity_order_call_send);

        String callId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
        // Existing-request mode returns before the pickers are wired, so the dealer and department
        // fields never react to taps.
        if (callId != null) {
            showCall(callId);
            return;
        }
        dealer = (DealerShort) getIntent().getSerializableExtra(EXTRA_DEALER);
        department = (OrderedDepartment) getIntent().getSerializableExtra(EXTRA_DEPARTMENT);
        if (dealer != null) dealerText.setText(dealer.getName());
        if (department != null) departmentText.setText(department.name);
        dealerText.setOnClickListener(v -> {
            ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, null, null, true, true);
            dialog.setDealerSelectCallback(selected -> {
                dealer = selected;
                dealerText.setText(selected.getName());
                // Example: a department with dealerId "A" is cleared when dealer "B" is picked.
                // Picking "A" again keeps it.
                if (department != null && !selected.getId().equals(department.dealerId)) {
                    department = null;
                    departmentText.setText(null);
                }
            });
            dialog.show();
        });
        departmentText.setOnClickListener(v -> selectDepartment());
        sendButton.setOnClickListener(v -> send());
        setContentVisible();
    }

    private void selectDepartment() {
        // take(1) opens the dialog once per tap even if the store emits again. The filter reads
        // dealer at emission time; with no dealer the list is empty and the dialog has no rows.
        registerLongLiveDisposable(ServicesStore.getInstance().getOrderedDepartments()
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                // only the chosen dealer's departments
                .flatMapSingle(all -> Observable.fromIterable(all).filter(d -> dealer != null && dealer.getId().equals(d.dealerId)).toList())
                .subscribeWith(new DefaultDisposable<List<OrderedDepartment>>(this) {
                    @Override
                    public void onNext(List<OrderedDepartment> departments) {
                        OrderedDepartmentsAdapter adapter = new OrderedDepartmentsAdapter(OrderCallActivity.this, departments);
                        new AlertDialog.Builder(OrderCallActivity.this)
                                .setAdapter(adapter, (d, which) -> {
                                    department = adapter.getItem(which);
                                    departmentText.setText(department.name);
                                })
                                .show();
                    }
                }));
    }

    private void send() {
        // Only the dealer is required. The department is optional, and the trimmed message may be
        // empty.
        if (dealer == null) {
            new MessageDialog(this, R.string.Request_ChooseDealer).show();
            return;
        }
        OrderCallEntity entity = new OrderCallEntity();
        entity.dealerId = dealer.getId();
        entity.dealerName = dealer.getName();
        if (department != null) {
            entity.departmentId = department.id;
            entity.departmentName = department.name;
        }
        entity.userMessage = messageEdit.getText().toString().trim();
        // Disabled until a result arrives. On success, the message dialog's callback finishes the
        // activity.
        sendButton.setEnabled(false);
        registerLongLiveDisposable(ServicesStore.getInstance().orderCallRx(entity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<OrderCallEntity>(this) {
                    @Override
                    public void onNext(OrderCallEntity call) {
                        new MessageDialog(OrderCallActivity.this, R.string.Request_Sent, v -> finish()).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first; re-enabling the button then allows a
                        // retry.
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                }));
    }

    private void showCall(String callId) {
        // Only the message is locked. The dealer and department fields have no listeners in this
        // mode.
        messageEdit.setEnabled(false);
        registerLongLiveDisposable(ServicesStore.getInstance().getOrderCall(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<OrderCallEntity>(this) {
                    @Override
                    public void onNext(OrderCallEntity call) {
                        dealerText.setText(call.dealerName);
                        departmentText.setText(call.departmentName);
                        messageEdit.setText(call.userMessage);
                        ServiceRequestViews.showStatuses(OrderCallActivity.this, call.statusHistory);
                        sendButton.setText(R.string.Request_Cancel);
                        // Cancels by the id of the loaded call.
                        sendButton.setOnClickListener(v -> cancel(call.id));
                        setContentVisible();
                    }
                }));
    }

    private void cancel(String callId) {
        sendButton.setEnabled(false);
        // On completion the screen closes. On error the button is enabled again for another try.
        ServicesStore.getInstance().removeCall(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sendButton.setEnabled(true);
                    }
                });
    }
}
