/*
 * Shows the users linked to one vehicle and lets the signed-in owner add a user by phone number or
 * remove one from the list. The vehicle id comes from the launching or newest intent in
 * checkVehicle, which has to run before any request, since getUsers, addUser and removeUser all
 * send it. onStart runs checkVehicle only when a session is open, and onResume then loads the
 * list. Add and remove reload the list afterwards, so the adapter shows the server's latest
 * answer.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvadex.dm.lib.adapters.RecyclerViewAdapter;
import com.ralvadex.dm.lib.dialogs.ManageUsersDialog;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.VehiclesUser;
import com.ralvadex.dm.lib.domain.auth.PhoneRequest;
import com.ralvadex.dm.lib.sys.ManageUsersNetworkErrorHandler;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.TextUtils;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.ui.vehiclesUser.VehiclesUserViewRenderer;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import remoto.library.utils.Log;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts as the renderer's delete listener, so a delete tap on a row goes through onDelete to
 * removeUser for that row's user.
 */
public class ManageUsersActivity extends BaseActivity implements VehiclesUserViewRenderer.OnDeleteListener {

    private static final String TAG = "ManageUsersActivity";
    /**
     * Keys read by checkVehicle: a push intent needs is_from_push set to true plus state and
     * extra_id, while vehicle_id opens the screen for a vehicle directly.
     */
    public static final String EXTRA_IS_FROM_PUSH = "is_from_push";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_NEW_PHONE = "newPhone";
    public static final String EXTRA_OLD_PHONE = "oldPhone";
    public static final String VEHICLE_ID = "vehicle_id";
    /**
     * Set only by checkVehicle and kept across intents, so a later intent without an id leaves the
     * earlier vehicle in place.
     */
    private String vehicleId;
    private EditText phone;
    private RecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTapBar();
        setContentVisible();
        initUI();
    }

    private void initUI() {

        getToolbar().setBackgroundColor(Color.BLACK);
        getToolbar().setNavigationIcon(R.drawable.ic_menu_back);
        getToolbar().setNavigationOnClickListener(v -> finish());
        getToolbar().setTitle(R.string.CarActivity_Title);
        setStatusBarColor(Color.BLACK);

        // Buttons
        Button button = findViewById(R.id.goButton);

        phone = findViewById(R.id.inputPhone);
        phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        UIUtils.setPhoneEdit(phone);

        // Links the submit button to the phone field using the shared PhoneNumberUtil instance;
        // the returned subscription is kept with the long-lived ones.
        registerLongLiveDisposable(UIUtils.setSubmitPhoneButton(PhoneNumberUtil.getInstance(), phone, button));

        button.setText(getString(R.string.add_number));
        // The number is read from the field at tap time, not when the listener is set.
        button.setOnClickListener(v -> addUser(phone.getText().toString()));

        mAdapter = new RecyclerViewAdapter();
        mAdapter.setLoadingMore(false);
        // The activity is passed both as the context and as the delete listener.
        mAdapter.registerRenderer(new VehiclesUserViewRenderer(-1, this, this));
        RecyclerView mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);

    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_manage_users;
    }


    @Override
    public void onDelete(VehiclesUser user) {
        removeUser(user);
    }

    @Override
    protected void onStart() {
        // onStart runs before onResume, so on first launch vehicleId is already set when refresh
        // starts the first load.
        super.onStart();
        if (userStore.isSessionOpened()) {
            checkVehicle(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh(false);
    }

    private void getUsers() {
        // The response wrapper is unwrapped to its list, the call runs on the io scheduler, and
        // the result is delivered on the main thread, where showUsers replaces the adapter
        // contents. This subscription uses the visible-lifetime registration, unlike add and
        // remove.
        registerVisibleLiveDisposable(DmApplication.getApp().getApi().getVehiclesUsers(vehicleId)
                .map(DmList::getList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSubscriber<List<VehiclesUser>>(this, new ManageUsersNetworkErrorHandler(this)) {

                    @Override
                    public void onNext(List<VehiclesUser> list) {
                        super.onNext(list);
                        showUsers(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handler runs first, and then the message is logged.
                        super.onError(e);
                        Log.logStr(TAG, e.getLocalizedMessage());
                    }
                }));
    }

    private void addUser(String userPhone) {
        // The typed number goes through clearPhoneNumber before being wrapped, and the request is
        // logged as JSON.
        PhoneRequest request = new PhoneRequest(TextUtils.clearPhoneNumber(userPhone));

        Log.logStr(TAG, new Gson().toJson(request));
        registerLongLiveDisposable(DmApplication.getApp().getApi().addVehiclesUser(vehicleId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(this, new ManageUsersNetworkErrorHandler(this)) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refresh(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 400 reply is taken to mean the number is already linked and gets its
                        // own dialog instead of the generic handler. Other HTTP codes and non-HTTP
                        // errors go to the superclass handler, and each of these branches then
                        // reloads the list and resets the phone field.
                        if (e instanceof HttpException) {
                            Response response = ((HttpException) e).response();
                            if (response != null) {
                                if (response.code() == 400) {
                                    new ManageUsersDialog(ManageUsersActivity.this).showThisUserAlreadyConnected();
                                    refresh(true);
                                } else {
                                    super.onError(e);
                                    refresh(true);
                                }
                            }
                        } else {
                            super.onError(e);
                            refresh(true);
                        }
                    }
                }));
    }

    private void removeUser(VehiclesUser user) {
        registerLongLiveDisposable(DmApplication.getApp().getApi().removeVehiclesUser(vehicleId, user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(this, new ManageUsersNetworkErrorHandler(this)) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // After a removal the phone field is left as typed, unlike after an add.
                        refresh(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            Response response = ((HttpException) e).response();
                            if (response != null) {
                                // Here a 400 reply shows the already-deleted dialog instead; as in
                                // addUser, the list is reloaded and the field reset.
                                if (response.code() == 400) {
                                    new ManageUsersDialog(ManageUsersActivity.this).showThisUserAlreadyDeleted();
                                    refresh(true);
                                } else {
                                    super.onError(e);
                                    refresh(true);
                                }
                            }
                        } else {
                            super.onError(e);
                            refresh(true);
                        }
                    }
                }));
    }

    private void showUsers(List<VehiclesUser> list) {
        // The whole list is replaced and the adapter is redrawn in full rather than per item.
        mAdapter.setItems(list);
        mAdapter.notifyDataSetChanged();
    }

    private void refresh(boolean clearPhone) {
        getUsers();
        // Resetting goes through setPhoneEdit, the same call that prepared the field in initUI.
        if (clearPhone) UIUtils.setPhoneEdit(phone);
    }

    private boolean isPhone(String phone) {
        return phone != null && phone.length() > 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A push delivered while this activity already exists arrives here. It re-reads the
        // vehicle and may show a dialog; it is kept as the intent that onStart reads.
        super.onNewIntent(intent);
        setIntent(intent);
        checkVehicle(intent);
    }

    private void checkVehicle(Intent intent) {
        // With no intent there is no vehicle to show, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(EXTRA_IS_FROM_PUSH) && intent.getBooleanExtra(EXTRA_IS_FROM_PUSH, false)
                && intent.hasExtra(EXTRA_STATE) && intent.hasExtra(EXTRA_ID)) {
            // The push id is stored before the state checks, so it is kept even when no dialog is
            // shown.
            vehicleId = intent.getStringExtra(EXTRA_ID);

            // State 39 with both phone extras shows the changed-phone dialog, state 38 with an
            // alert text shows the disconnect dialog, and any other state shows nothing.
            if (intent.getIntExtra(EXTRA_STATE, 0) == 39
                    && intent.hasExtra(EXTRA_NEW_PHONE)
                    && intent.hasExtra(EXTRA_OLD_PHONE)) {
                new ManageUsersDialog(ManageUsersActivity.this).showGuestChangedPhone(vehicleId,
                        intent.getStringExtra(EXTRA_NEW_PHONE),
                        intent.getStringExtra(EXTRA_OLD_PHONE));
            }
            if (intent.getIntExtra(EXTRA_STATE, 0) == 38
                    && intent.hasExtra(EXTRA_ALERT)) {
                new ManageUsersDialog(ManageUsersActivity.this).showDisconnectedFromTheCarFromGuest(intent.getStringExtra(EXTRA_ALERT));
            }
        }

        // An explicit vehicle_id extra overrides the push id when both are present.
        if (intent.hasExtra(VEHICLE_ID)) {
            vehicleId = intent.getStringExtra(VEHICLE_ID);
        }

        // A vehicleId kept from an earlier intent also passes this check.
        if (vehicleId != null) return;

        // finish only schedules the close, so the toast below is still shown.
        finish();

        Toast.makeText(this, getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
    }
}
