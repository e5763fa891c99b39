/*
 * Drives one form for three kinds of booking, chosen by the "state" extra and read back everywhere
 * through isState. onCreate shows the rows that kind needs, then either loads a sent booking by
 * its service id read-only, or fills a new form from the init extras and wires each row to a
 * dialog. The dialogs hand choices back through the public finishStep methods, which store them in
 * the fields and redraw every row through updateTexts. book validates those fields, sends the user
 * to registration first when not logged in and retries on its result, builds the request for the
 * kind and sends it. showBooking and cancelBooking read and delete a sent booking with the API
 * call for the same kind.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvadex.dm.lib.databinding.ActivityServiceRegistrationBinding;
import com.ralvadex.dm.lib.dialogs.MessageDialog;
import com.ralvadex.dm.lib.dialogs.ServiceMessageDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectCarDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDateDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectMasterDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectSalesmanDialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectTODialog;
import com.ralvadex.dm.lib.dialogs.ServiceSelectTestCarDialog;
import com.ralvadex.dm.lib.dialogs.ServiceWriteAppealDialog;
import com.ralvadex.dm.lib.domain.BaseServiceRequest;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.PlanServiceRequest;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.RequestState;
import com.ralvadex.dm.lib.domain.ServiceListInfo;
import com.ralvadex.dm.lib.domain.ServiceRequest;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TestDriveRequest;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.WriteAppealDialogListener;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The booking of a maintenance (TO), a service (SO) or a test drive (TD), chosen by "state": the
 * car, dealer, work, time slot and master or salesman, then the booking. Opened with a booking's
 * id ("service_id"), it shows that booking, its statuses and its cancel button.
 */
public class ServiceRegistrationActivity extends BaseActivity implements WriteAppealDialogListener {
    /**
     * Holds a ServiceItem id; when absent, onCreate falls back to TO's id.
     */
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_SERVICE_ID = "service_id";
    public static final String EXTRA_INIT_APPEAL = "init_appeal";
    public static final String EXTRA_INIT_TEST_DRIVE_ID = "init_test_drive_id";
    /**
     * Used only when no dealer object came under EXTRA_INIT_DEALER; the dealer is then fetched by
     * this id.
     */
    public static final String EXTRA_INIT_TEST_DRIVE_DEALER_ID = "init_test_drive_stock_dealer_id";
    public static final String EXTRA_INIT_DEALER = "init_dealer";
    public static final String EXTRA_INIT_VEHICLE = "init_vehicle";
    public static final String EXTRA_INIT_TIME = "init_time";
    public static final String EXTRA_INIT_TO_ID = "init_to_id";
    /** The request code of the registration that a booking needs first. */
    private static final int REGISTRATION = 559;

    /** Set by the favourite dialogs when the registration they start is for a favourite. */
    public boolean setFavMaster;
    public boolean setFavSalesman;

    private ActivityServiceRegistrationBinding binding;
    private int state;
    private UserVehicle userVehicle;
    private DealerShort dealer;
    private ServiceListInfo toItem;
    /**
     * Kept apart from toItem so an id from EXTRA_INIT_TO_ID counts for booking before any work
     * item is picked, while the work row text stays empty until one is.
     */
    private String toId;
    private TestDriveCar testCar;
    /**
     * Likewise, an init test-car id counts for booking and is passed to the dealer and date
     * dialogs, while the test-car rows stay empty until a car is picked.
     */
    private String testCarId;
    private TimeSlot timeSlot;
    private Employee master;
    private Employee salesman;
    /**
     * Empty until an init extra or the appeal dialog sets it.
     */
    private String appeal = "";

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_service_registration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        binding = ActivityServiceRegistrationBinding.bind(findViewById(R.id.activity_service_registration_root));
        binding.executePendingBindings();
        binding.userVehicleDetailsLayout.setVisibility(View.GONE);
        binding.DMProgress.setVisibility(View.GONE);

        Intent intent = getIntent();
        state = intent.getIntExtra(EXTRA_STATE, ServiceActivity.ServiceItem.TO.getId());
        boolean to = isState(ServiceActivity.ServiceItem.TO);
        boolean so = isState(ServiceActivity.ServiceItem.SO);
        boolean td = isState(ServiceActivity.ServiceItem.TD);
        binding.textTitle.setText(to ? R.string.ServiceItem_TO : so ? R.string.ServiceItem_SO : R.string.ServiceItem_TD);
        // Maintenance and service book the user's own car; a test drive picks a brand and test car
        // instead.
        show(!td, binding.textCarLabel, binding.rowCar, binding.carDivider);
        show(td, binding.textBrandLabel, binding.rowTestCarBrand, binding.rowTestCarBrandDivider,
                binding.textTestCarLabel, binding.rowTestCar, binding.rowTestCarDivider);
        show(to, binding.rowTO, binding.rowTODivider);
        show(so, binding.rowAppeal, binding.rowAppealDivider);
        // The master row shows for maintenance and service only, and only when master choice is on
        // in the settings.
        show(!td && Settings.CHOOSE_MASTER, binding.textMasterLabel, binding.rowMaster, binding.rowMasterDivider);
        show(td, binding.textSalesmanLabel, binding.rowSalesman, binding.rowSalesmanDivider);
        // Read-only, status and transport rows start hidden; showBooking, showBookingDetails and
        // setDealer show the ones that apply.
        show(false, binding.rowComment, binding.rowCommentDivider, binding.rowRepair, binding.rowRepairDivider,
                binding.descriptionPriceView, binding.rowEditAppealViewOnly, binding.temporaryCarSwitchViewOnly,
                binding.taxiSwitchViewOnly, binding.rowStatusList, binding.textStatus, binding.buttonCancel,
                binding.replacementTransportLabel, binding.temporaryCarSwitch, binding.taxiSwitch, binding.infoButton,
                binding.buttonChangeDate, binding.serviceRequestGDPR);
        // The free-text comment row belongs to maintenance and service; book reads it from
        // editAppeal.
        show(!td, binding.rowEditAppeal);

        String serviceId = intent.getStringExtra(EXTRA_SERVICE_ID);
        // A service id means a sent booking, shown read-only, so the init extras and row listeners
        // below are skipped.
        if (serviceId != null) {
            showBooking(serviceId);
            return;
        }
        userVehicle = (UserVehicle) intent.getSerializableExtra(EXTRA_INIT_VEHICLE);
        timeSlot = (TimeSlot) intent.getSerializableExtra(EXTRA_INIT_TIME);
        toId = intent.getStringExtra(EXTRA_INIT_TO_ID);
        testCarId = intent.getStringExtra(EXTRA_INIT_TEST_DRIVE_ID);
        // Without the extra, the empty default stays.
        if (intent.getStringExtra(EXTRA_INIT_APPEAL) != null) appeal = intent.getStringExtra(EXTRA_INIT_APPEAL);
        binding.textAppeal.setText(appeal);
        // A car is preselected automatically only when the user has exactly one.
        if (userVehicle == null && userStore.getUserVehicles() != null && userStore.getUserVehicles().size() == 1) {
            userVehicle = userStore.getUserVehicles().get(0);
        }
        // setDealer ignores null, so a missing extra leaves dealer null.
        setDealer((DealerShort) intent.getSerializableExtra(EXTRA_INIT_DEALER));
        String initDealerId = intent.getStringExtra(EXTRA_INIT_TEST_DRIVE_DEALER_ID);
        // take(1) applies only the first answer, since a later setDealer with another id would
        // clear the time, master and salesman.
        if (dealer == null && initDealerId != null) {
            registerLongLiveDisposable(DealersStore.getInstance().getDealerShort(initDealerId)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposable<DealerShort>(this) {
                        @Override
                        public void onNext(DealerShort found) {
                            setDealer(found);
                        }
                    }));
        }
        // Draws the preset values at once; an asynchronously found dealer redraws through
        // setDealer.
        updateTexts();

        // A new car drops the chosen work item, because the work dialog is built for one car.
        binding.rowCar.setOnClickListener(v -> new ServiceSelectCarDialog(this, userStore.getUserVehicles(), car -> {
            userVehicle = car;
            toItem = null;
            toId = null;
            updateTexts();
        }).show());
        binding.rowDealer.setOnClickListener(v -> selectDealer());
        binding.rowTO.setOnClickListener(v -> {
            // The work list needs a car first.
            if (userVehicle == null) new MessageDialog(this, R.string.ServiceRegistration_ChooseCar).show();
            else new ServiceSelectTODialog(this, userVehicle).show();
        });
        binding.rowAppeal.setOnClickListener(v -> new ServiceWriteAppealDialog(this, appeal).show());
        binding.rowTestCar.setOnClickListener(v -> new ServiceSelectTestCarDialog(this, dealer).show());
        // The date, master and salesman dialogs all need a dealer; the date dialog also gets the
        // kind and the test-car id.
        binding.rowDate.setOnClickListener(v -> {
            if (dealer == null) new MessageDialog(this, R.string.Request_ChooseDealer).show();
            else new ServiceSelectDateDialog(this, state, dealer, testCarId).show();
        });
        binding.rowMaster.setOnClickListener(v -> {
            if (dealer == null) new MessageDialog(this, R.string.Request_ChooseDealer).show();
            else new ServiceSelectMasterDialog(this, dealer.getId()).show();
        });
        binding.rowSalesman.setOnClickListener(v -> {
            if (dealer == null) new MessageDialog(this, R.string.Request_ChooseDealer).show();
            else new ServiceSelectSalesmanDialog(this, dealer.getId()).show();
        });
        binding.buttonAction.setText(R.string.ServiceRegistration_Book);
        binding.buttonAction.setOnClickListener(v -> book());
        setContentVisible();
    }

    private boolean isState(ServiceActivity.ServiceItem item) {
        return state == item.getId();
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space.
     */
    private static void show(boolean visible, View... views) {
        for (View view : views) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void selectDealer() {
        boolean td = isState(ServiceActivity.ServiceItem.TD);
        // The dialog narrows the dealers by the id it is given as their brand: the car's brand.
        String brandId = !td && userVehicle != null && userVehicle.getModel() != null && userVehicle.getModel().getBrand() != null
                ? userVehicle.getModel().getBrand().getId() : null;
        // The last two flags are opposite: a test drive passes its test-car id and the final flag;
        // the other kinds pass the third flag and no test car.
        ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, brandId, td ? testCarId : null, !td, td);
        dialog.setDealerSelectCallback(this::setDealer);
        dialog.show();
    }

    private void setDealer(DealerShort selected) {
        // Null is ignored and keeps the current dealer.
        if (selected == null) return;
        // Only a switch to a different dealer clears the time slot, master and salesman. A first
        // dealer, or the same id again, keeps them, so an init time slot given with an init dealer
        // survives.
        if (dealer != null && !dealer.getId().equals(selected.getId())) {
            timeSlot = null;
            master = null;
            salesman = null;
        }
        dealer = selected;
        boolean so = isState(ServiceActivity.ServiceItem.SO);
        // Replacement transport applies to service bookings only: each switch shows when the
        // dealer offers it, and the label when either is offered.
        show(so && (dealer.availableTaxi || dealer.availableReplacementCar), binding.replacementTransportLabel);
        show(so && dealer.availableReplacementCar, binding.temporaryCarSwitch);
        show(so && dealer.availableTaxi, binding.taxiSwitch);
        updateTexts();
    }

    private void updateTexts() {
        // Every row is redrawn from the fields, with empty text for null.
        binding.textCar.setText(userVehicle != null ? userVehicle.getVehicleName() : "");
        binding.textDealer.setText(dealer != null ? dealer.getName() : "");
        binding.textTO.setText(toItem != null ? toItem.name : "");
        binding.textTestCar.setText(testCar != null ? testCar.name : "");
        binding.textTestCarBrand.setText(testCar != null && testCar.getBrand() != null ? testCar.getBrand().getName() : "");
        binding.textDate.setText(timeSlot != null ? UIUtils.formatRegularDateTime(timeSlot) : "");
        binding.textMaster.setText(master != null ? master.getFullName() : "");
        binding.textSalesman.setText(salesman != null ? salesman.getFullName() : "");
    }

    /**
     * Each finishStep method is called back by its dialog, stores the choice and redraws all rows.
     */
    public void finishStepSelectDate(TimeSlot slot) {
        timeSlot = slot;
        updateTexts();
    }

    public void finishStepSelectMaster(Employee employee) {
        master = employee;
        updateTexts();
    }

    public void finishStepSelectSalesman(Employee employee) {
        salesman = employee;
        updateTexts();
    }

    public void finishStepSelectTO(ServiceListInfo item) {
        toItem = item;
        // Clearing the item with null clears its id too, so book asks for a work item again.
        toId = item != null ? item.id : null;
        updateTexts();
    }

    public void finishStepSelectTestCar(TestDriveCar car) {
        testCar = car;
        // Clearing the car with null clears its id too, so book asks for a test car again.
        testCarId = car != null ? car.id : null;
        updateTexts();
    }

    @Override
    public void finishStepWriteAppeal(String comment) {
        // Kept in appeal so book can join it with the typed comment for a service booking.
        appeal = comment;
        binding.textAppeal.setText(comment);
    }

    /**
     * Checks what the booking needs, in the order of the form, then sends it.
     */
    private void book() {
        boolean to = isState(ServiceActivity.ServiceItem.TO);
        boolean td = isState(ServiceActivity.ServiceItem.TD);
        // Checks run in form order, and only the first gap is reported. For example, with neither
        // a car nor a dealer chosen, only the choose-car message shows. Master and salesman are
        // optional.
        int missing = !td && userVehicle == null ? R.string.ServiceRegistration_ChooseCar
                : td && testCarId == null ? R.string.ServiceRegistration_ChooseTestCar
                : dealer == null ? R.string.Request_ChooseDealer
                : to && toId == null ? R.string.ServiceRegistration_ChooseTO
                : timeSlot == null ? R.string.ServiceRegistration_ChooseDate
                : 0;
        if (missing != 0) {
            new MessageDialog(this, missing).show();
            return;
        }
        // When the user is not logged in, registration starts; a successful result calls book
        // again, which validates from the start.
        if (!Utils.isUserLogined(this)) {
            startActivityForResult(Utils.getRegistrationIntent(this), REGISTRATION);
            return;
        }
        DmApi api = DmApplication.getApp().getApi();
        User user = userStore.getUser();
        // The contact is the user's phone, or null when no user is loaded.
        String contact = user != null ? user.getPhone() : null;
        // The typed comment is sent only for maintenance and service; the test-drive request has
        // no text field.
        String comment = binding.editAppeal.getText().toString().trim();
        BaseServiceRequest request;
        Completable sending;
        if (to) {
            PlanServiceRequest plan = new PlanServiceRequest();
            plan.vehicleId = userVehicle.getId();
            plan.description = comment;
            plan.contact = contact;
            plan.masterId = master != null ? master.id : null;
            plan.serviceId = toId;
            request = plan;
            sending = api.addPlanServiceRequest(plan);
        } else if (td) {
            TestDriveRequest testDrive = new TestDriveRequest();
            testDrive.carId = testCarId;
            testDrive.salesmanId = salesman != null ? salesman.id : null;
            testDrive.contact = contact;
            request = testDrive;
            sending = api.addTestDriveRequest(testDrive);
        } else {
            ServiceRequest service = new ServiceRequest();
            service.vehicleId = userVehicle.getId();
            // Joins the appeal and comment. An empty comment gives the appeal, an empty appeal
            // gives the comment, and both give "appeal", newline, "comment"; for example "Noise"
            // and "Mornings" become "Noise\nMornings".
            service.issueDescription = TextUtils.isEmpty(comment) ? appeal : TextUtils.isEmpty(appeal) ? comment : appeal + "\n" + comment;
            service.contact = contact;
            service.masterId = master != null ? master.id : null;
            // The switches are read as they stand, whether shown or hidden.
            service.taxiOrdered = binding.taxiSwitch.isChecked();
            service.replacementCarOrdered = binding.temporaryCarSwitch.isChecked();
            request = service;
            sending = api.addServiceRequest(service);
        }
        // Dealer and time slot are set on every kind here; validation above ensures neither is
        // null.
        request.setDealerId(dealer.getId());
        request.setRequestTime(timeSlot.StartDate);
        request.setRequestEndTime(timeSlot.EndDate);
        // Disabled while sending so the booking can't go twice; only an error enables it again,
        // and it stays disabled after success.
        binding.buttonAction.setEnabled(false);
        registerLongLiveDisposable(sending
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The history is reloaded so the history screen includes the new booking.
                        ServicesStore.getInstance().loadServiceHistory();
                        new ServiceMessageDialog(ServiceRegistrationActivity.this,
                                R.string.ServiceRegistration_Sent, R.string.ServiceRegistration_SentAttention).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        binding.buttonAction.setEnabled(true);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // book reruns from validation with the same fields.
        if (requestCode == REGISTRATION && resultCode == RESULT_OK) book();
    }

    /**
     * A sent booking: its dealer, time and text, its statuses, and its cancel button while it is
     * still active.
     */
    private void showBooking(String serviceId) {
        DmApi api = DmApplication.getApp().getApi();
        boolean to = isState(ServiceActivity.ServiceItem.TO);
        boolean td = isState(ServiceActivity.ServiceItem.TD);
        // The loading call is chosen by kind, matching the one used to book and to cancel.
        Observable<? extends BaseServiceRequest> loading = to ? api.getPlanServiceRequestRx(serviceId)
                : td ? api.getTestDriveRequestRx(serviceId) : api.getServiceRequestRx(serviceId);
        // The editing rows and book button are hidden, since a sent booking is read-only.
        show(false, binding.rowEditAppeal, binding.buttonAction, binding.rowTO, binding.rowTODivider,
                binding.rowMaster, binding.rowMasterDivider, binding.textMasterLabel, binding.rowSalesman,
                binding.rowSalesmanDivider, binding.textSalesmanLabel, binding.rowAppeal, binding.rowAppealDivider);
        registerLongLiveDisposable(loading
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<BaseServiceRequest>(this) {
                    @Override
                    public void onNext(BaseServiceRequest booking) {
                        showBookingDetails(booking);
                    }
                }));
        registerLongLiveDisposable(ServicesStore.getInstance().getStatusHistory(serviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<RequestHistoryItem>>(this) {
                    @Override
                    public void onNext(List<RequestHistoryItem> statuses) {
                        // Old rows are cleared first, so each emission replaces the status list
                        // rather than appending to it.
                        binding.statusList.removeAllViews();
                        for (RequestHistoryItem item : statuses) UIUtils.inflateRequestHistoryView(item, binding.statusList);
                        // The status row shows only when there is at least one status.
                        show(!statuses.isEmpty(), binding.rowStatusList);
                    }
                }));
        // The listener is set now, but showBookingDetails shows the button only for an active
        // booking.
        binding.buttonCancel.setOnClickListener(v -> cancelBooking(serviceId));
    }

    private void showBookingDetails(BaseServiceRequest booking) {
        // The date stays empty when the booking has no active time slot.
        binding.textDate.setText(booking.getActiveTimeslot() != null ? UIUtils.formatRegularDateTime(booking.getActiveTimeslot()) : "");
        if (booking.getStatus() != null) {
            binding.textStatus.setText(UIUtils.formatStatus(this, booking.getStatus()));
            show(true, binding.textStatus);
        }
        // Only service and maintenance bookings carry text; for a test drive it is null and the
        // row stays hidden.
        String text = booking instanceof ServiceRequest ? ((ServiceRequest) booking).issueDescription
                : booking instanceof PlanServiceRequest ? ((PlanServiceRequest) booking).description : null;
        if (!TextUtils.isEmpty(text)) {
            binding.editAppealViewOnly.setText(text);
            show(true, binding.rowEditAppealViewOnly);
        }
        if (booking instanceof ServiceRequest) {
            binding.taxiSwitchViewOnly.setChecked(((ServiceRequest) booking).taxiOrdered);
            binding.temporaryCarSwitchViewOnly.setChecked(((ServiceRequest) booking).replacementCarOrdered);
            show(true, binding.taxiSwitchViewOnly, binding.temporaryCarSwitchViewOnly);
            if (((ServiceRequest) booking).vehicleId != null) {
                // Once the user's cars are loaded: a push's tap may start the app on this screen.
                registerLongLiveDisposable(userStore.getUserVehiclesDataSource().getObservable()
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultDisposable<List<UserVehicle>>(this) {
                            @Override
                            public void onNext(List<UserVehicle> cars) {
                                // Looks the car up by id after the first car list arrives; an
                                // unknown id leaves the car text as it was.
                                UserVehicle car = userStore.getUserVehicle(((ServiceRequest) booking).vehicleId);
                                if (car != null) binding.textCar.setText(car.getVehicleName());
                            }
                        }));
            }
        }
        // The cancel button shows only while the booking is accepted or pending.
        show(isActive(booking), binding.buttonCancel);
        binding.buttonCancel.setText(R.string.Request_Cancel);
        if (booking.getDealerId() != null) {
            registerLongLiveDisposable(DealersStore.getInstance().getDealerShort(booking.getDealerId())
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposable<DealerShort>(this) {
                        @Override
                        public void onNext(DealerShort found) {
                            // A dealer that isn't found leaves the dealer text unchanged.
                            if (found != null) binding.textDealer.setText(found.getName());
                        }
                    }));
        }
        setContentVisible();
    }

    /** Only an accepted or pending booking can still be cancelled, as in the history. */
    private static boolean isActive(BaseServiceRequest booking) {
        return booking.getStatus() == RequestState.Accepted || booking.getStatus() == RequestState.Pending;
    }

    private void cancelBooking(String serviceId) {
        DmApi api = DmApplication.getApp().getApi();
        // The delete call is chosen by kind, matching the call that loaded the booking.
        Completable deleting = isState(ServiceActivity.ServiceItem.TO) ? api.deletePlanServiceRequest(serviceId)
                : isState(ServiceActivity.ServiceItem.TD) ? api.deleteTestDriveRequest(serviceId)
                : api.deleteServiceRequest(serviceId);
        // Disabled while deleting and enabled again only on error; on success the history is
        // reloaded and the screen closes.
        binding.buttonCancel.setEnabled(false);
        registerLongLiveDisposable(deleting
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressCompletableObserver(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ServicesStore.getInstance().loadServiceHistory();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        binding.buttonCancel.setEnabled(true);
                    }
                }));
    }
}
