/*
 * Serves service data as RxJava streams: service history with per-item review tracking, insurance
 * and call requests, user orders, test drive cars, time slots, and service books by VIN. Network
 * calls are subscribed on the io scheduler. Several chains then switch to the main thread and copy
 * their result into fields such as userOrderList and vinToServiceBookMap, which the plain getters
 * read; those getters return null or nothing until the matching observable has emitted. Time slot
 * requests are keyed by an Interval or a (dealer id, service item) pair and served through
 * CachedObservable providers. Service books can also be read back from Preferences, and the saved
 * copy is rewritten each time a book is fetched from the network.
 */
package com.ralvadex.dm.lib.stores.services;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.ServiceActivity;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.DealerTimePeriod;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.Feedback;
import com.ralvadex.dm.lib.domain.InsuranceEntity;
import com.ralvadex.dm.lib.domain.InsuranceType;
import com.ralvadex.dm.lib.domain.Order;
import com.ralvadex.dm.lib.domain.OrderCallEntity;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.ServiceBook;
import com.ralvadex.dm.lib.domain.ServiceListInfo;
import com.ralvadex.dm.lib.domain.State;
import com.ralvadex.dm.lib.domain.StockAccessory;
import com.ralvadex.dm.lib.domain.StockDealer;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.network.InsuranceRequestEntity;
import com.ralvadex.dm.lib.domain.network.ServiceHistoryToDelete;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.CachedObservable;
import com.ralvadex.dm.lib.sys.DataBusSubscriber;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.OnErrorRetryCache;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.ReviewableListDataSource;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class ServicesStore extends Store{

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static ServicesStore instance;

    private DmApi api;

    private Context appContext;
    private Gson gson;

    /**
     * Wraps the service history request. getServiceHistory reads its value field, and the
     * review-status methods below go through it.
     */
    private ReviewableListDataSource<UserHistoryItem> serviceHistorReviewableDataSource;

    /**
     * Filled by the doOnNext in userOrdersObservable and read by getUserOrders; it stays null
     * until that observable emits.
     */
    private List<Order> userOrderList;
    /**
     * Filled when getPlannedServiceListObservable emits; null before that.
     */
    private List<ServiceListInfo> plannedServiceList;
    /**
     * Maps a VIN to its service book. loadWorkOrdersFromCache fills it from Preferences, and
     * getServiceBookWorkOrdersObservable fills it from the network on the main thread.
     */
    private Map<String, ServiceBook> vinToServiceBookMap;

    private DealersStore dealersStore;
    private UserStore userStore;

    private Observable<List<InsuranceType>> insuranceTypeObservable;
    private Observable<List<OrderedDepartment>> departmentsObservable;
    private Observable<List<Order>> userOrdersObservable;
    private Observable<List<TestDriveCar>> testDriveCarsObservable;
    /**
     * The three time slot sources are test drive, "Service" and "ServiceMaintenance", each keyed
     * by Interval.
     */
    private CachedObservable<Interval,List<TimeSlot>> tdContainer;
    private CachedObservable<Interval,List<TimeSlot>> soContainer;
    private CachedObservable<Interval,List<TimeSlot>> toContainer;
    /**
     * Keyed by (dealer id, service item id); the provider below chooses the request.
     */
    private CachedObservable<Pair<String,Integer>, DealerTimePeriod> timeslotsInterval;

    protected ServicesStore(DataBus dataBus) {
        super(dataBus);
        api = DmApplication.getApp().getApi();
        this.appContext = DmApplication.getStaticContext();
        gson = new Gson();
        // The DmList response is unwrapped to a plain list before the data source sees it.
        serviceHistorReviewableDataSource = new ReviewableListDataSource<>(
                api.getServiceHistoryRx().subscribeOn(Schedulers.io()).
                map(new Function<DmList<UserHistoryItem>, List<UserHistoryItem>>() {
                    @Override
                    public List<UserHistoryItem> apply(DmList<UserHistoryItem> userHistoryItemDmList) {
                        return userHistoryItemDmList.getList();
                    }
                }), "not_reviewed_user_history_items_vanila");
        vinToServiceBookMap = new HashMap<>();
        dealersStore = DealersStore.getInstance();
        userStore = UserStore.getInstance();
        // insuranceTypeObservable applies subscribeOn after the OnErrorRetryCache wrap, while
        // departmentsObservable applies it inside the wrap. Both emit the unwrapped list.
        insuranceTypeObservable = OnErrorRetryCache.from(api.getInsuranceTypesRx()
                .map(new Function<DmList<InsuranceType>, List<InsuranceType>>() {
                    @Override
                    public List<InsuranceType> apply(DmList<InsuranceType> insuranceTypeDmList) {
                        return insuranceTypeDmList.getList();
                    }
                }))
                .subscribeOn(Schedulers.io());
        departmentsObservable = OnErrorRetryCache.from(api.getOrderedDepartments()
                .subscribeOn(Schedulers.io())
                .map(new Function<DmList<OrderedDepartment>, List<OrderedDepartment>>() {
                    @Override
                    public List<OrderedDepartment> apply(DmList<OrderedDepartment> orderedDepartmentDmList) {
                        return orderedDepartmentDmList.getList();
                    }
                }));

        tdContainer = new CachedObservable<>(new CachedObservable.ObserverProvider<Interval, List<TimeSlot>>() {
            @Override
            public Observable<List<TimeSlot>> getObservable(Interval interv) {
                // The test drive provider sends the car id from the key as well as the dealer id
                // and the start and end dates.
                return api.getTDTimeSlots(interv.dealerId, interv.testdriveCarId,interv.start,interv.end)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<DmList<TimeSlot>, List<TimeSlot>>() {
                            @Override
                            public List<TimeSlot> apply(DmList<TimeSlot> timeSlotDmList) {
                                return timeSlotDmList.getList();
                            }
                        });
            }
        });
        // Uses the same request shape as the "Service" provider below and differs only in the type
        // string sent to getTimeSlots.
        toContainer = new CachedObservable<>(new CachedObservable.ObserverProvider<Interval, List<TimeSlot>>() {
            @Override
            public Observable<List<TimeSlot>> getObservable(Interval interv) {
                return api.getTimeSlots("ServiceMaintenance", interv.dealerId,interv.start,interv.end)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<DmList<TimeSlot>, List<TimeSlot>>() {
                            @Override
                            public List<TimeSlot> apply(DmList<TimeSlot> timeSlotDmList) {
                                return timeSlotDmList.getList();
                            }
                        });
            }
        });
        soContainer = new CachedObservable<>(new CachedObservable.ObserverProvider<Interval, List<TimeSlot>>() {
            @Override
            public Observable<List<TimeSlot>> getObservable(Interval interv) {
                return api.getTimeSlots("Service", interv.dealerId,interv.start,interv.end)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<DmList<TimeSlot>, List<TimeSlot>>() {
                            @Override
                            public List<TimeSlot> apply(DmList<TimeSlot> timeSlotDmList) {
                                return timeSlotDmList.getList();
                            }
                        });
            }
        });
        timeslotsInterval = new CachedObservable<>(new CachedObservable.ObserverProvider<Pair<String, Integer>, DealerTimePeriod>() {
            @Override
            public Observable<DealerTimePeriod> getObservable(Pair<String, Integer> key) {
                // Chooses the interval request by service item id. The TD id asks for "TestDrive"
                // and the TO id for "ServiceMaintenance". Any other id, including an unknown one,
                // falls back to "Service".
                if (key.second == ServiceActivity.ServiceItem.TD.getId())
                    return getInstance().getTdTimeslotsIntervalObservable(key.first);
                if (key.second == ServiceActivity.ServiceItem.TO.getId())
                    return getInstance().getToTimeslotsIntervalObservable(key.first);
                return getInstance().getSoTimeslotsIntervalObservable(key.first);
            }
        });

        // observeOn comes before doOnNext, so userOrderList is written on the main thread with
        // each emitted list.
        userOrdersObservable = api.getUserOrdersRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<DmList<Order>, List<Order>>() {
                    @Override
                    public List<Order> apply(DmList<Order> orderDmList) {
                        return orderDmList.getList();
                    }
                }).doOnNext(new Consumer<List<Order>>() {
                    @Override
                    public void accept(List<Order> orderList) {
                        userOrderList = orderList;
                    }
                });

        // The raw response is wrapped in OnErrorRetryCache first and unwrapped to a list
        // afterwards.
        testDriveCarsObservable = OnErrorRetryCache.from(api.getTestDriveCarsRx())
                .map(new Function<DmList<TestDriveCar>, List<TestDriveCar>>() {
                    @Override
                    public List<TestDriveCar> apply(DmList<TestDriveCar> testDriveCarDmList) {
                        return testDriveCarDmList.getList();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Synchronized so that concurrent first calls cannot build two stores.
     */
    public synchronized static ServicesStore getInstance() {
        if (instance == null) {
            instance = new ServicesStore(DataBus.getInstance());
        }
        return instance;
    }

    public Observable<List<TestDriveCar>> getTestDriveCarsObservable(){
        return testDriveCarsObservable;
    }

    public Completable getGiveAppFeedbackObservable(Feedback feedback){
        return api.giveAppFeedbackRx(feedback)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Before registering insurance, this makes the dealer the user's favorite unless it already
     * is. It registers once, for the current user.
     */
    public Observable<InsuranceEntity> registerInsuranceRequest(final int insuranceTypeId,
                                                                final DealerShort dealer,
                                                                final String note,
                                                                final List<String> attachmentIds){
        return userStore.getUserDataSource().getObservable().take(1)
                .flatMap(new Function<User, Observable<User>>() {
                    @Override
                    public Observable<User> apply(User user) {
                        // A user with no favorite dealer, or a different one, goes through
                        // makeFavorite. Only a favorite equal to this dealer skips straight to
                        // registration.
                        if (user.getFavoriteDealer() != null && user.getFavoriteDealer().equals(dealer)){
                            return Observable.just(user);
                        } else {
                            return dealersStore.makeFavorite(dealer);
                        }
                    }
                }).flatMap(new Function<User, Observable<InsuranceEntity>>() {
                    @Override
                    public Observable<InsuranceEntity> apply(User favoriteSet) {
                        // The request is built from the method's parameters and the dealer's id.
                        // The User from the previous step only marks that the favorite step has
                        // finished.
                        return api.registerInsurance(new InsuranceRequestEntity(insuranceTypeId,dealer.getId(),note,attachmentIds))
                                .subscribeOn(Schedulers.io());
                    }
                });

    }

    public Observable<InsuranceEntity> getInsuranceRequest(String requestId){
        return api.getInsurance(requestId)
                .subscribeOn(Schedulers.io());
    }

    public Completable deleteInsuranceRequest(String requestId) {
        return api.deleteInsurance(requestId)
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<InsuranceType>> getInsuranceTypeObservable(){
        return insuranceTypeObservable;
    }

    public Observable<OrderCallEntity> getOrderCall(@NonNull String callId){
        // Fetches the call and its status history together with zip and stores the history list on
        // the entity before emitting it. An error from either call fails the result.
        return Observable.zip(api.getCall(callId), api.getStatusHistoryRx(callId), new BiFunction<OrderCallEntity, DmList<RequestHistoryItem>, OrderCallEntity>() {
                    @Override
                    public OrderCallEntity apply(OrderCallEntity orderCallEntity, DmList<RequestHistoryItem> requestHistoryItems) {
                        orderCallEntity.statusHistory = requestHistoryItems.getList();
                        return orderCallEntity;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<OrderedDepartment>> getOrderedDepartments(){
        return departmentsObservable;
    }

    /**
     * This method does not subscribe; the caller must subscribe to the returned observable, unlike
     * with orderAccessoryCall.
     */
    public Observable<OrderCallEntity> orderCall(String dealerId, String departmentId) {
        OrderCallEntity entity = new OrderCallEntity();
        entity.dealerId = dealerId;
        entity.departmentId = departmentId;
        return orderCallRx(entity);
    }

    /**
     * Subscribes internally and returns nothing. Success is reported only through a
     * SuccessOrderCall event posted on the data bus.
     */
    public void orderAccessoryCall(StockDealer dealer,StockAccessory accessory){
        OrderCallEntity entity = new OrderCallEntity();
        entity.dealerId = dealer.id;
        entity.dealerName = dealer.name;
        entity.accessoryId = accessory.id;
        orderCall(entity);
    }

    private void orderCall(OrderCallEntity entity) {
        // Because of observeOn, the SuccessOrderCall post happens on the main thread.
        api.orderCallRx(entity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DataBusSubscriber<OrderCallEntity>() {
            @Override
            public void onNext(OrderCallEntity orderCallEntity) {
                dataBus.post(new SuccessOrderCall());
            }
        });
    }

    /**
     * First makes the dealer a favorite. Then, for each User that step emits, it builds and sends
     * a call request carrying the dealer id, dealer name and car id.
     */
    public Observable<OrderCallEntity> orderCall(final String dealerId, final String dealerName, final String carId) {
        return dealersStore.makeFavorite(dealerId)
                .flatMap(new Function<User, Observable<OrderCallEntity>>() {
            @Override
            public Observable<OrderCallEntity> apply(User user) {
                OrderCallEntity entity = new OrderCallEntity();
                entity.dealerId = dealerId;
                entity.dealerName = dealerName;
                entity.carId = carId;
                return orderCallRx(entity);
            }
        });
    }

    public Observable<OrderCallEntity> orderCallRx(OrderCallEntity entity) {
        return api.orderCallRx(entity)
                .subscribeOn(Schedulers.io());
    }

    public Completable removeCall(String callId) {
        return api.removeCall(callId)
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> hasNotReviewedHistoryEventsObservable() {
        // When SERVICE_HISTORY is off, the empty observable completes without emitting, so
        // subscribers receive neither true nor false.
        if (Settings.SERVICE_HISTORY) {
            return serviceHistorReviewableDataSource.hasNotReviewedItemsObservable();
        } else {
            return Observable.empty();
        }
    }

    public List<UserHistoryItem> getServiceHistory() {
        // Reads the data source's value field directly and does not trigger a load.
        return serviceHistorReviewableDataSource.value;
    }

    public List<Order> getUserOrders() {
        return userOrderList;
    }

    public void loadServiceHistory(){
        // Reloads the history and posts a ServiceHistoryLoadedEvent on the main thread for each
        // emitted list. The onError override only delegates to DataBusSubscriber.
        getServiceHistoryDataSource().reloadData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataBusSubscriber<List<UserHistoryItem>>() {
                @Override
                public void onNext(List<UserHistoryItem> items) {
                    dataBus.post(new ServiceHistoryLoadedEvent());
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
                });
    }
    public ObservableDataSource<List<UserHistoryItem>> getServiceHistoryDataSource() {
        return serviceHistorReviewableDataSource;
    }

    public Observable<List<Order>> getUserOrdersObservable(){
        return userOrdersObservable;
    }

    public Observable<List<ServiceListInfo>> getPlannedServiceListObservable(String vin) {
        // observeOn precedes map and doOnNext, so plannedServiceList is written on the main
        // thread.
        return api.getMaintenanceGrid(vin).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<DmList<ServiceListInfo>, List<ServiceListInfo>>() {
                    @Override
                    public List<ServiceListInfo> apply(DmList<ServiceListInfo> serviceListInfoDmList) {
                        return serviceListInfoDmList.getList();
                    }
                }).doOnNext(new Consumer<List<ServiceListInfo>>() {
                    @Override
                    public void accept(List<ServiceListInfo> serviceListInfos) {
                        plannedServiceList = serviceListInfos;
                    }
                });
    }

    public Observable<List<State>> getOrdersHistoryObservable(String orderId) {
        return api.getOrdersHistoryRx(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<DmList<State>, List<State>>() {
                    @Override
                    public List<State> apply(DmList<State> stateDmList) {
                        return stateDmList.getList();
                    }
                });
    }

    // Service History preferences

    public void setUserHistoryItemReviewStatus(String id, UserHistoryItem.ItemType itemType, boolean isReviewed) {
        // Delegates to the data source using only the item id and the flag.
        serviceHistorReviewableDataSource.setReviewStatus(id, isReviewed);
    }

    public boolean hasNotReviewedUserHistoryItems() {
        // True only when the not-reviewed id set exists and holds at least one id. A null set
        // counts as nothing to review.
        return serviceHistorReviewableDataSource.getNotReviewedIdsSetDataSource().getValue() != null &&
                !serviceHistorReviewableDataSource.getNotReviewedIdsSetDataSource().getValue().isEmpty();
    }

    // timeslots

    public static Observable<List<TimeSlot>> getTimeslotsObservable(int serviceItem, String dealerId,String testdriveCarId, Date start, Date end){
        // Chooses the slot source by service item: TD with a car id uses the test drive source, TO
        // uses "ServiceMaintenance", and everything else uses "Service". A TD request with a null
        // testdriveCarId therefore falls through to the "Service" slots.
        if(serviceItem == ServiceActivity.ServiceItem.TD.getId() && testdriveCarId != null) return getInstance().getTdTimeslotsObservable(dealerId, testdriveCarId, start, end);
        if(serviceItem == ServiceActivity.ServiceItem.TO.getId()) return getInstance().getToTimeslotsObservable(dealerId, start, end);
        return getInstance().getSoTimeslotsObservable(dealerId, start, end);
    }
    public Observable<DealerTimePeriod> getTimeslotsIntervalObservable(String dealerId, int serviceItem){
        // A new Pair is built on each call. Pair compares both components, so equal ids give equal
        // keys.
        return timeslotsInterval.get(new Pair<String, Integer>(dealerId, serviceItem));
    }
    private Observable<List<TimeSlot>> getTdTimeslotsObservable(String dealerId,String testdriveCarId, Date start, Date end){
        // Each call builds a new Interval. Its equals and hashCode make intervals with the same
        // fields equal keys.
        return tdContainer.get(new Interval(dealerId, testdriveCarId, start, end));
    }
    private Observable<List<TimeSlot>> getToTimeslotsObservable(String dealerId, Date start, Date end){
        return toContainer.get(new Interval(dealerId,start, end));
    }
    private Observable<List<TimeSlot>> getSoTimeslotsObservable(String dealerId, Date start, Date end){
        return soContainer.get(new Interval(dealerId,start,end));
    }

    private Observable<DealerTimePeriod> getToTimeslotsIntervalObservable(String dealerId){
        return api.getTimeslotsIntervalForDealer(dealerId, "ServiceMaintenance").subscribeOn(Schedulers.io());
    }
    private Observable<DealerTimePeriod> getSoTimeslotsIntervalObservable(String dealerId){
        return api.getTimeslotsIntervalForDealer(dealerId, "Service").subscribeOn(Schedulers.io());
    }
    private Observable<DealerTimePeriod> getTdTimeslotsIntervalObservable(String dealerId){
        return api.getTimeslotsIntervalForDealer(dealerId, "TestDrive").subscribeOn(Schedulers.io());
    }

    /*
     * caching
     */


    public void loadWorkOrdersFromCache(List<UserVehicle> userVehicles) {
        // Runs only while the map is empty, so once any book is in memory, later calls do nothing,
        // even for vehicles added since. Vehicles with a null or empty VIN, or a VIN not
        // moderated, are skipped. VINs with no saved book are left out of the map.
        if (isServiceBooksNotLoaded()) {
            for (UserVehicle userVehicle : userVehicles) {
                String vin = userVehicle.getVin();
                if (!Utils.isNullOrEmpty(vin) && userVehicle.isVinModerated()) {
                    ServiceBook serviceBook = Preferences.loadServiceBook(appContext,gson, vin);
                    if (serviceBook != null) {
                        vinToServiceBookMap.put(vin, serviceBook);
                    }
                }
            }
        }
    }

    public boolean isServiceBooksNotLoaded() {
        return vinToServiceBookMap.isEmpty();
    }

    public Observable<ServiceBook> getServiceBookWorkOrdersObservable( final String vin) {
        return api.getServiceBookWorkOrders(vin)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(serviceHistoryItemDmList -> {
                    // The book is stamped with the time the response is mapped, on the io thread.
                    Date requestDate  = Calendar.getInstance().getTime();
                    ServiceBook serviceBook = new ServiceBook(serviceHistoryItemDmList.getList(), requestDate);
                    // The save happens before the switch to the main thread, so Preferences is
                    // written on the io scheduler, not the UI thread.
                    Preferences.saveServiceBook(appContext,gson, vin, serviceBook);
                    return serviceBook;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ServiceBook>() {
                    @Override
                    public void accept(ServiceBook serviceBook) {
                        // Replaces any earlier book for this VIN, whether it came from Preferences
                        // or from a previous request.
                        ServiceBook book = vinToServiceBookMap.put(vin, serviceBook);
                    }
                });
    }

    public Observable<ResponseBody> getAddUserVehicleByVinObservable( final String vin) {
        // Returns the raw response body and delivers it on the main thread.
        return api.addUserVehicleByVin(vin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null for a VIN whose book has not been loaded from Preferences or from the network.
     */
    public ServiceBook getServiceBook(String vin) {
        return vinToServiceBookMap.get(vin);
    }

    public Completable getDeleteServiceHistoryObservable(ServiceHistoryToDelete item) {
        // The single item is wrapped in a one-element list because deleteServiceHistory takes a
        // DmList.
        ArrayList<ServiceHistoryToDelete> toDeleteArrayList  = new ArrayList<>();
        toDeleteArrayList.add(item);
        return api.deleteServiceHistory(new DmList<>(toDeleteArrayList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable getDeleteServiceHistoryObservable(List<UserHistoryItem> serviceToDelete) {
        // Converts each history item to its id and type string, then sends them all in one
        // request.
        ArrayList<ServiceHistoryToDelete> toDeleteArrayList  = convertItemsToDelete(serviceToDelete);
        return api.deleteServiceHistory(new DmList<>(toDeleteArrayList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<RequestHistoryItem>> getStatusHistory(String callId){
        return api.getStatusHistoryRx(callId)
                .subscribeOn(Schedulers.io())
                .map(new Function<DmList<RequestHistoryItem>, List<RequestHistoryItem>>() {
                    @Override
                    public List<RequestHistoryItem> apply(DmList<RequestHistoryItem> requestHistoryItemDmList) {
                        return requestHistoryItemDmList.getList();
                    }
                });
    }

    private ArrayList<ServiceHistoryToDelete> convertItemsToDelete(List<UserHistoryItem> serviceToDelete) {
        // The output keeps the input order. An empty input produces an empty list.
        ArrayList<ServiceHistoryToDelete> toDeleteArrayList  = new ArrayList<>();
        for (UserHistoryItem historyItem : serviceToDelete) {
            ServiceHistoryToDelete item = new ServiceHistoryToDelete();
            item.id = historyItem.getItemId();
            item.type = historyItem.getItemType().getType();
            toDeleteArrayList.add(item);
        }
        return toDeleteArrayList;
    }

    public void clear(){
        // Only the history data source is restarted. Orders, planned services and service books
        // held in fields stay as they are.
        serviceHistorReviewableDataSource.restart();
    }

    /**
     * Key for the time slot sources. The three-argument constructor leaves testdriveCarId null and
     * is used for the Service and ServiceMaintenance slots.
     */
    private class Interval implements Serializable{
        public String dealerId;
        public String testdriveCarId;
        public Date start;
        public Date end;

        /**
         * Builds the test drive key; all four values are annotated non-null.
         */
        public Interval(@NonNull String dealerId, @NonNull String testdriveCarId, @NonNull Date start, @NonNull Date end){
            this.dealerId = dealerId;
            this.testdriveCarId = testdriveCarId;
            this.start = start;
            this.end = end;
        }
        public Interval(@NonNull String dealerId, @NonNull Date start, @NonNull Date end){
            this.dealerId = dealerId;
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == null) return false;
            if(this == obj) return true;
            if(!(obj instanceof Interval)) return false;
            Interval interv = (Interval)obj;
            // Two intervals are equal when dealer, start and end are non-null and equal, and the
            // car ids are either both null or equal. For example, Interval(d1, s, e) equals
            // another Interval(d1, s, e) but not Interval(d1, c1, s, e).
            return (this.dealerId != null && this.dealerId.equals(interv.dealerId)&&
                    this.start != null && this.start.equals(interv.start) &&
                            this.end != null && this.end.equals(interv.end)
                    && (this.testdriveCarId != null && this.testdriveCarId.equals(interv.testdriveCarId)
                            || this.testdriveCarId == null && interv.testdriveCarId == null));
        }

        @Override
        public int hashCode() {
            // Sums the field hashes and includes the car id only when it is present, so equal
            // intervals also hash equally. dealerId, start and end must be non-null, or this
            // throws NullPointerException.
            int code = dealerId.hashCode() + start.hashCode() + end.hashCode();
            if(testdriveCarId != null) code += testdriveCarId.hashCode();
            return code;
        }
    }
}
