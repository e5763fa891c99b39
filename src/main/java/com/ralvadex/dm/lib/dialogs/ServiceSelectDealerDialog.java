/*
 * Shows a modal dealer list. The dialog opens with a loading layout at a fixed height and swaps in
 * the list layout once dealers are available. Dealers come from a caller-supplied observable, from
 * DealersStore (chosen by test car, model and service/sales flags), or from a ready-made list;
 * each path goes through processDealersAndInitUi, which sorts, moves the default dealer and calls
 * initUI. initUI narrows the list by city and id lists, may add a "not set" row, and reports the
 * tapped dealer through DealerSelectCallback before dismissing. excludeIds is read only inside
 * initUI, so it has to be set before the dealers arrive.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.ServiceDealersAdapter;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.NetworkErrorHandler;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceSelectDealerDialog extends NotCanceledDialog {

    /**
     * Activity used for resources, the adapter and the stored user city; also passed to the city
     * picker opened from the message link.
     */
    private Activity cnt = null;
    private ServiceDealersAdapter adapter = null;
    private DealerSelectCallback callback = null;
    /**
     * Set at the start of initUI to the list before city and id filtering, so the city picker gets
     * every loaded dealer, not just those of the current city.
     */
    private List<DealerShort> dealers;
    /**
     * Passed to moveDefaultDealer, and used to scroll to that dealer only in service-only mode.
     */
    private String defaultDealerId;
    private SelectCityDialog.CityRejectCallback rejectCallback = null;

    private DealersStore dealersStore = DealersStore.getInstance();
    /**
     * When non-null, initUI keeps only dealers whose city id equals this city's id; the list
     * constructor leaves it null, so no city filter applies there.
     */
    private City defaultCity = null;
    /**
     * When non-null, dealers with these ids are removed after the city and include-id filters.
     */
    private List<String> excludeIds;
    private boolean isService;
    private boolean isSales;

    /**
     * When non-null, only dealers with these ids are kept; applied after the city filter.
     */
    private List<String> ids;
    /**
     * When true, initUI puts a "not set" entry with a null id at the top, but only if more than
     * one dealer remains.
     */
    private boolean isNeedAddNA;
    private boolean isEnablePaymentFilter;

    /**
     * Uses a caller-supplied dealers observable, and gets its city filter from the city argument.
     */
    public ServiceSelectDealerDialog(BaseActivity cnt, Observable<List<DealerShort>> dealersObservable, String defaultDealerId
            , City city) {
        super(cnt, R.style.DlgTheme);

        this.defaultDealerId = defaultDealerId;
        this.defaultCity = city;

        this.cnt = cnt;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Fixed start height for the loading layout; initUI switches to wrap content once the
        // list is shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);
        // moveDefaultDealer runs before delivery to the main thread, and processDealersAndInitUi
        // then sorts by name and moves the default dealer again. An error dismisses the dialog
        // first, then DefaultDisposable handles it with a NetworkErrorHandler.
        dealersObservable
                .map(dealers -> DealerShort.moveDefaultDealer(dealers, defaultDealerId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultDisposable<List<DealerShort>>(this.cnt, new NetworkErrorHandler(this.cnt)) {
                    @Override
                    public void onNext(List<DealerShort> dealers) {
                        super.onNext(dealers);
                        processDealersAndInitUi(dealers);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Full constructor: the loading layout gets the bg_dialog background, which initUI later
     * replaces with a transparent one. The data request starts at once, and its result replaces
     * the layout asynchronously.
     */
    public ServiceSelectDealerDialog(BaseActivity cnt, String modelId, String testCarId, boolean isService, boolean isSales
            , String defaultDealerId, City city, List<String> ids, boolean isNeedAddNA, boolean isEnablePaymentFilter) {
        super(cnt, R.style.DlgSelectDealerTheme);
        this.defaultDealerId = defaultDealerId;
        this.defaultCity = city;

        this.cnt = cnt;
        this.isService = isService;
        this.isSales = isSales;
        this.ids = ids;
        this.isNeedAddNA = isNeedAddNA;
        this.isEnablePaymentFilter = isEnablePaymentFilter;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);

        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

        initData(modelId, testCarId, isService, isSales);
    }

    public ServiceSelectDealerDialog(BaseActivity cnt, String modelId, String testCarId, boolean isService, boolean isSales
            , String defaultDealerId, City city, List<String> ids, boolean isNeedAddNA) {
        // Same as the full constructor with the payment filter flag set to false.
        this(cnt, modelId, testCarId, isService, isSales, defaultDealerId, city, ids, isNeedAddNA, false);
    }

    public ServiceSelectDealerDialog(BaseActivity cnt, String modelId, String testCarId, boolean isService, boolean isSales) {
        // No default dealer, the user's stored city as the filter, no id list and no "not set"
        // row.
        this(cnt, modelId, testCarId, isService, isSales, null, City.getUserCity(cnt), null, false, false);
    }

    /**
     * Builds the UI synchronously inside the constructor, so setExcludeIds called after
     * construction has no effect on this list. The dealer-select callback is read at click time,
     * so it can still be set later.
     */
    public ServiceSelectDealerDialog(BaseActivity cnt, List<DealerShort> dealers, String defaultDealerId) {
        super(cnt, R.style.DlgTheme);

        this.cnt = cnt;
        this.defaultDealerId = defaultDealerId;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

        processDealersAndInitUi(dealers);
    }

    /**
     * Replaces the loading layout with the list. The list shown has been filtered in this order:
     * city, include ids, exclude ids, then the optional "not set" row.
     */
    protected void initUI(List<DealerShort> dealers) {
        this.dealers = dealers;

        // Makes the window background transparent, replacing the loading background.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                ContextCompat.getColor(getContext(), R.color.transparent)));

        setContentView(R.layout.dialog_service_select_dealer);

        // Autocenter wins over BRP here, but the two helper calls below always run afterwards, so
        // any title they set replaces this one.
        if (Settings.IS_AUTOCENTER)
            ((TextView) findViewById(R.id.DialogServiceDealers_Title)).setText(R.string.DialogServiceDealers_Title_Autocenter);
        else if (Settings.IS_BRP)
            ((TextView) findViewById(R.id.DialogServiceDealers_Title)).setText(R.string.DialogServiceDealers_Title_BRP);
        UIUtils.setMotoResourceIfNeed(R.string.DialogServiceDealers_Title_Motocenter,
                (TextView) findViewById(R.id.DialogServiceDealers_Title));
        UIUtils.setBRPResourceIfNeed(R.string.DialogServiceDealers_Title_BRP,
                (TextView) findViewById(R.id.DialogServiceDealers_Title));

        // Drops the fixed loading height so the dialog wraps the list.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lst = (ListView) findViewById(R.id.DialogServiceDealers_List);
        // The empty view shows when no adapter is set, which is the case for a null or empty
        // dealer list.
        lst.setEmptyView( findViewById(R.id.DialogServiceDealers_TextNoDealers) );
        if (dealers != null) {
            if (dealers.size() > 0) {
                // keep only the dealers of the default city
                if (defaultCity != null) {
                    List<DealerShort> newDealers = new ArrayList<>();
                    for (DealerShort dealerShort : dealers) {
                        // Example: with a default city id of 7 and dealers in cities 7, 3 and 7,
                        // two dealers remain.
                        if (dealerShort.getCity().id.equals(defaultCity.id)) {
                            newDealers.add(dealerShort);
                        }
                    }
                    // Only the local list is replaced; the field keeps the unfiltered list for the
                    // city picker.
                    dealers = newDealers;
                }
                if(Settings.CHOOSE_CITY){
                    TextView messageText = (TextView) findViewById(R.id.DialogServiceDealers_Message);
                    messageText.setVisibility(View.VISIBLE);

                    final String firstPart;
                    final String secondPart;
                    if (defaultCity != null) {
                        // The first part includes the default city's name; without a city, a fixed
                        // text is used instead.
                        firstPart = String.format(getContext().getResources().getString(R.string.SelectDealerMessageFirstPart), defaultCity.name);
                        secondPart = getContext().getResources().getString(R.string.SelectDealerMessageSecondPart);
                    } else {
                        firstPart = getContext().getResources().getString(R.string.SelectDealerMessageFirstPartWithouCity);
                        secondPart = getContext().getResources().getString(R.string.SelectDealerMessageSecondPart);
                    }

                    SpannableStringBuilder spannableStringBuilder =
                            new SpannableStringBuilder(firstPart + secondPart);

                    // clicking the second part lets the user pick another city
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Hides the dialog rather than dismissing it, clears the stored user
                            // city, notifies the reject callback, and then lets the user choose a
                            // city from the full dealer list.
                            ServiceSelectDealerDialog.this.hide();
                            City.clearUserCity(cnt);
                            if (rejectCallback != null)
                                rejectCallback.callback();
                            UIUtils.showUserCityDialogIfNeed(cnt, ServiceSelectDealerDialog.this.dealers, selectCallback);
                        }
                    };

                    // The span covers only the second part. For example, if the first part is 20
                    // characters and the second is 10, the span is [20, 30). EXCLUSIVE_EXCLUSIVE
                    // keeps text inserted at either edge outside the link.
                    spannableStringBuilder.setSpan(clickableSpan, firstPart.length(), firstPart.length() + secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setText(spannableStringBuilder);
                    // A ClickableSpan only receives taps when the TextView uses
                    // LinkMovementMethod.
                    messageText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (ids != null)
                    dealers = DealerShort.filterDealerListByIds(dealers, ids);
                if (excludeIds != null)
                    dealers = DealerShort.getDealerListWithoutIds(dealers, excludeIds);

                // Example: one remaining dealer gets no extra row; two get a third row at index 0,
                // and picking it passes a dealer with a null id to the callback.
                if (isNeedAddNA && dealers.size() > 1) {
                    DealerShort d = new DealerShort();
                    d.setId(null);
                    d.setName(cnt.getResources().getString(R.string.ActivityProfileCar_TextBrandModelModNotSet));
                    dealers.add(0, d);
                }
                adapter = new ServiceDealersAdapter(cnt, dealers);
                lst.setAdapter(adapter);
                // The choice is passed to the callback, if one is set, and the dialog is dismissed
                // either way.
                lst.setOnItemClickListener((parent, view, position, id) -> {
                    if (callback != null)
                        callback.callback(adapter.getItem(position));
                    dismiss();
                });
                // getDealerPosition returns -1 when the dealer is absent, so the list is scrolled
                // only when the default dealer is present and the dialog is in service-only mode.
                if (defaultDealerId != null && adapter.getDealerPosition(defaultDealerId) != -1 && isService && !isSales)
                    lst.setSelection(adapter.getDealerPosition(defaultDealerId));
            }
        }
    }

    public interface DealerSelectCallback {
        void callback(DealerShort dealer);
    }

    /**
     * Handed to the city picker that opens when the message link is tapped.
     */
    private SelectCityDialog.CitySelectCallback selectCallback = null;

    public void setDealerSelectCallback(DealerSelectCallback callback) {
        this.callback = callback;
    }

    public void setCityRejectCallback(SelectCityDialog.CityRejectCallback rejectCallback) {
        this.rejectCallback = rejectCallback;
    }

    public void setCitySelectCallback(SelectCityDialog.CitySelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    /**
     * A test car id takes priority over the model. A model id becomes a one-element id list; with
     * no model, null is passed. Unlike the first constructor, errors are handled by
     * DefaultDisposable first and the dialog is dismissed afterwards.
     */
    private void initData(String modelId, String testCarId, boolean isService, boolean isSales) {

        Observable<List<DealerShort>> dealersObservable;
        if (testCarId != null)
            dealersObservable = dealersStore.getDealersForTestDriveCar(testCarId);
        else {
            List<String> carIds = null;
            if (modelId != null) {
                carIds = new ArrayList<>();
                carIds.add(modelId);
            }
            dealersObservable = DealersStore.getInstance().getDealersObservable(carIds, isService, isSales);
        }

        dealersObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultDisposable<List<DealerShort>>(cnt) {
                    @Override
                    public void onNext(List<DealerShort> dealers) {
                        super.onNext(dealers);
                        processDealersAndInitUi(dealers);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismiss();
                    }
                });
    }

    /**
     * Sorts the list in place with case-sensitive String.compareTo, so "Zeta" comes before
     * "alpha". moveDefaultDealer then runs on the sorted result before the UI is built.
     */
    private void processDealersAndInitUi(List<DealerShort> dealers) {
        if (dealers != null && dealers.size() > 0)
            Collections.sort(dealers, (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));
        dealers = DealerShort.moveDefaultDealer(dealers, defaultDealerId);
        initUI(dealers);
    }
}
