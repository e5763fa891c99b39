/*
 * Shows the detail screen for one stock vehicle. It loads the item from StocksStore by id and the
 * new-cars flag, then fills the price line, the photo pager and a two-tab pager. The outer
 * fragment keeps carId, newCarsFlag and dealerId through getData and storeData, and builds its UI
 * only after the loaded item arrives. Each tab fragment gets the whole item serialized in its
 * arguments, together with the flag and the dealer id, so the tabs never query a store. The
 * dealers tab picks a dealer and offers call, callback and test-drive actions; the specs tab lists
 * the item's fields and hides rows that are empty or switched off by the Settings variant flags.
 */
package com.ralvadex.dm.lib.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceActivity;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.dialogs.ChooseStockDealerDialog;
import com.ralvadex.dm.lib.dialogs.CustomLayoutDialog;
import com.ralvadex.dm.lib.dialogs.DealerMobilityProgressDialog;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.domain.OrderCallEntity;
import com.ralvadex.dm.lib.domain.StockDealer;
import com.ralvadex.dm.lib.domain.StockItem;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.DmRowView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public final class StockCarDetailFragment extends StockItemDetailFragment {

    /**
     * Key for the item id. It is used both in this fragment's saved bundle and in each tab's
     * arguments.
     */
    public static final String CAR_ID = "car_id";
    /**
     * Key under which each tab fragment receives the loaded StockItem as a Serializable.
     */
    public static final String CAR = "car";
    private String carId;
    private boolean newCarsFlag;
    private String dealerId;
    /**
     * Stays null until the subscription in loadDataFromServer delivers an item. initUi
     * dereferences it, so initUi may only run after that delivery.
     */
    private StockItem stockCar;
    private StocksStore stocksStore;

    /**
     * The arguments should carry CAR_ID, "new_cars_flag" and "dealer_id", which are the keys
     * getData reads.
     */
    public static StockCarDetailFragment newInstance(Bundle arguments) {
        StockCarDetailFragment fragment = new StockCarDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must take
     * no parameters. It only fetches the shared store instance.
     */
    public StockCarDetailFragment() {
        stocksStore = StocksStore.getInstance();
    }

    /**
     * A null bundle leaves the fields at their defaults: null ids and a false flag. A missing key
     * gives the same null or false.
     */
    @Override
    protected void getData(Bundle bundle) {
        if(bundle != null) {
            carId = bundle.getString(CAR_ID);
            newCarsFlag = bundle.getBoolean("new_cars_flag");
            dealerId = bundle.getString("dealer_id");
        }
    }

    /**
     * Writes the same three keys that getData reads, so a save and restore round-trips them.
     * stockCar is not saved; only loadDataFromServer sets it.
     */
    @Override
    protected void storeData(Bundle bundle) {
        bundle.putString(CAR_ID, carId);
        bundle.putBoolean("new_cars_flag", newCarsFlag);
        bundle.putString("dealer_id", dealerId);
    }

    /**
     * With no carId, nothing is requested and the screen is never populated. The result is moved
     * to the main thread because onNext touches views. Each emission replaces stockCar and
     * rebuilds the UI, including a new pager adapter.
     */
    @Override
    protected void loadDataFromServer() {
        if (carId != null) {
            registerLongLiveSubscription(stocksStore.getStockCar(newCarsFlag, carId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DefaultDisposable<StockItem>(getBaseActivity()) {
                        @Override
                        public void onNext(StockItem stockCar) {
                            super.onNext(stockCar);
                            StockCarDetailFragment.this.stockCar = stockCar;
                            StockCarDetailFragment.this.initUi();
                        }
                    }));
        }
    }

    @Override
    protected void initUi() {
        // The content is revealed first and then filled synchronously in the same call.
        finishDataLoadingAndShowContent();

        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), getActivity());
        detailsViewPager.setAdapter(customPagerAdapter);
        slidingTabLayout.setViewPager(detailsViewPager);

        initStockCarPriceTextView();

        // A null list is replaced with an empty one, so that the isEmpty check below and the pager
        // always get a non-null list. This changes the loaded item itself.
        if (stockCar.images == null) {
            stockCar.images = new ArrayList<>();
        }

        // a single null entry makes the pager show the placeholder image
        if (stockCar.images.isEmpty()) {
            stockCar.images.add(null);
        }

        initPhotosViewPager(photosViewPager, getContext(), stockCar.images, R.drawable.stock_car_placeholder);
    }

    /**
     * Uses the formatted price when Utils.showPrice accepts it for this flag. Otherwise it uses a
     * variant-specific "not available" string, checked in the order AUTOCENTER, BRP, MOTO, so the
     * first true flag wins. A positive prodYear is then appended after ", " using
     * Utils.getYearString. For example, prodYear 0 leaves the text unchanged.
     */
    private void initStockCarPriceTextView() {

        String priceNotAvailableString;
        if (Utils.showPrice(stockCar.price, newCarsFlag)) {
            priceNotAvailableString = UIUtils.getStockCarPriceText(stockCar);
        } else {
            if (Settings.IS_AUTOCENTER) {
                priceNotAvailableString = getResources().getString(R.string.PriceNotAvailableAutocenter);
            } else if (Settings.IS_BRP) {
                priceNotAvailableString = getResources().getString(R.string.PriceNotAvailableBRP);
            } else if (Settings.MOTO) {
                priceNotAvailableString = getResources().getString(R.string.PriceNotAvailableMoto);
            } else {
                priceNotAvailableString = getResources().getString(R.string.PriceNotAvailable);
            }

        }
        if (stockCar.prodYear > 0) {
            priceNotAvailableString += ", " + Utils.getYearString(getContext(), stockCar.prodYear);
        }
        priceTextView.setText(priceNotAvailableString);
    }

    /**
     * This is an inner class, not a static one. getItem reads the outer carId, stockCar,
     * newCarsFlag and dealerId when the pager requests a page, not when the adapter is built.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {

        Context mContext;

        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        /**
         * Position 0 gives the dealers tab, and any other position gives the specs tab. Each page
         * gets its own new Bundle, so the two tabs share no argument object.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if(position == 0) {
                fragment = new DealersPageFragment();
            } else {
                fragment = new SpecsPageFragment();
            }
            Bundle arguments = new Bundle();
            arguments.putString(CAR_ID, carId);
            arguments.putSerializable(CAR, stockCar);
            arguments.putBoolean("new_cars_flag", newCarsFlag);
            arguments.putString("dealer_id", dealerId);

            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * The count of two must match the positions that getItem and getPageTitle handle.
         */
        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The first tab's title depends on the variant flags, checked in the order AUTOCENTER,
         * MOTO, BRP. This order differs from the one in initStockCarPriceTextView. Positions above
         * 1 return an empty title, but getCount never exposes them.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0) {
                if(Settings.IS_AUTOCENTER) {
                    return mContext.getString(R.string.Stocks_AutocentersTab);
                } else if(Settings.MOTO) {
                    return mContext.getString(R.string.Stocks_MotocentersTab);
                } else if(Settings.IS_BRP) {
                    return mContext.getString(R.string.Stocks_BRPcentersTab);
                }
                return mContext.getString(R.string.Stocks_DealersTab);
            } else if(position == 1) {
                return mContext.getString(R.string.Stocks_SpecsTab);
            } else {
                return "";
            }
        }
    }

    /**
     * A static nested class, so the framework can re-create it. All its input comes from the
     * arguments that CustomPagerAdapter.getItem sets.
     */
    public static class DealersPageFragment extends BaseFragment {

        Button callButton;
        Button callbackButton;
        Button testDriveButton;
        DmRowView dealerRowView;
        /**
         * Null means no dealer is chosen. The call and callback buttons are then disabled, and
         * their handlers do nothing.
         */
        private StockDealer selectedDealer;
        private StockItem stockCar;
        private boolean newCarFlag;
        private ServicesStore servicesStore;
        private CustomLayoutDialog submitDialog;
        /**
         * The dealer whose id equals the "dealer_id" argument. It stays null if that argument is
         * empty or matches no dealer.
         */
        private StockDealer dealerFromExtras;

        public DealersPageFragment() {
            servicesStore = ServicesStore.getInstance();
        }

        @Override
        protected String getScreenName() {
            return "Shop";
        }

        /**
         * Needs the arguments set by the adapter. The dealer search walks stockCar.dealers in
         * order and keeps the first id match. An empty or null dealerId skips the search.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            stockCar = (StockItem) getArguments().getSerializable(CAR);
            newCarFlag = getArguments().getBoolean("new_cars_flag");
            String dealerId = getArguments().getString("dealer_id");
            if (!TextUtils.isEmpty(dealerId)) {
                for (StockDealer dealer : stockCar.dealers) {
                    if (dealer.id.equals(dealerId)) {
                        dealerFromExtras = dealer;
                        break;
                    }
                }
            }

        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View rootView = layoutInflater.inflate(R.layout.fragment_stock_car_details_dealer_tab, viewGroup, false);
            return rootView;
        }

        /**
         * If no variant flag is set, the row keeps its layout title. Call and callback start
         * disabled until a dealer is selected. Test drive is enabled at once because its handler
         * works without a dealer. The callback button is shown only when SERVICE_CALLBACK is set.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            callButton = (Button) view.findViewById(R.id.call_button);
            callbackButton = (Button) view.findViewById(R.id.callback_button);
            testDriveButton = (Button) view.findViewById(R.id.testdrive_button);

            dealerRowView = (DmRowView) view.findViewById(R.id.select_dealer);
            if(Settings.IS_AUTOCENTER) {
                dealerRowView.setTitle(R.string.ActivityServiceRegistration_TextAutocenter);
            } else if(Settings.MOTO) {
                dealerRowView.setTitle(R.string.ActivityServiceRegistration_TextMotocenter);
            } else if(Settings.IS_BRP) { 
                dealerRowView.setTitle(R.string.ActivityServiceRegistration_TextBRPcenter);
            }

            callButton.setEnabled(false);
            callbackButton.setEnabled(false);
            testDriveButton.setEnabled(true);
            callbackButton.setVisibility(Settings.SERVICE_CALLBACK ? View.VISIBLE : View.GONE);
        }

        /**
         * Listeners are attached here, once the views from onViewCreated exist. The chooser dialog
         * lists stockCar.dealers. Choosing sets the selection, and cancelling clears it.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceData) {
            super.onActivityCreated(savedInstanceData);

            dealerRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseStockDealerDialog dialog = new ChooseStockDealerDialog(getActivity(),
                            stockCar.dealers);
                    dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<StockDealer>() {
                        @Override
                        public void onSelect(StockDealer dealer) {
                            selectDealer(dealer);
                        }

                        @Override
                        public void onCancel() {
                            selectDealer(null);
                        }

                    });
                    dialog.show();
                }
            });

            // With exactly one dealer, that dealer is selected and the argument dealer is ignored.
            // With more dealers, the argument dealer is selected only if it was found. With zero
            // dealers, nothing is selected.
            if (stockCar.dealers.size() == 1) {
                selectDealer(stockCar.dealers.get(0));
            } else {
                if (dealerFromExtras != null) {
                    selectDealer(dealerFromExtras);
                }
            }

            // Passes the dealer's id and phones, the item's brand and model names, and the
            // new-cars flag to Utils.callFromStockCar.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedDealer != null) {
                        Utils.callFromStockCar(getActivity(), selectedDealer.id, selectedDealer.Phones, stockCar.brandName, stockCar.modelName, newCarFlag);
                    }
                }
            });

            // Declared final so the callback button's listener can capture it. On confirmation it
            // shows the host activity's progress dialog, reports the callback-request event, then
            // orders the call for the dealer selected at that moment.
            final DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getProgressDialog().show();
                    MixPanelHelper.sendStockCarCallbackRequestEvent(newCarFlag);
                    orderCall(selectedDealer, stockCar);
                }
            };

            // Does nothing without a selected dealer. A logged-in user first sees a confirmation
            // alert that names the dealer, and only its positive button triggers yesClickListener.
            callbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedDealer != null) {
                        if (Utils.isUserLogined(getActivity())) {
                            String message = getString(R.string.ActivityOrderCall_AlertSubmitTitle, selectedDealer.name);

                            UIUtils.createSubmitAlertDialog(getActivity(), message, yesClickListener, null).show();
                        } else {
                            // A user who is not logged in is sent to registration first. Request
                            // code is matched in onActivityResult, which then places the same
                            // callback order for the dealer still selected.
                            startActivityForResult(Utils.getRegistrationIntent(getActivity()), Settings.ACTIVITY_REGISTRATION);
                        }
                    }
                }
            });

            // Opens test-drive registration with state set to the TD item's id. The test-drive car
            // id is attached only when it is non-empty and differs from the all-zero identifier.
            // The dealer id is attached only when a dealer is selected.
            testDriveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ServiceRegistrationActivity.class);
                    if (!TextUtils.isEmpty(stockCar.testDriveCarId) && !"00000000-0000-0000-0000-000000000000".equals(stockCar.testDriveCarId)) {
                        intent.putExtra("init_test_drive_id", stockCar.testDriveCarId);
                    }

                    if (selectedDealer != null) {
                        intent.putExtra("init_test_drive_stock_dealer_id", selectedDealer.id);
                    }
                    intent.putExtra("state", ServiceActivity.ServiceItem.TD.getId());
                    startActivity(intent);
                }
            });

            // Brings the buttons in line with the current selection. This covers the case where
            // the code above selected no dealer and so never called selectDealer.
            updateButtons();
        }

        /**
         * With a null dealer, no request is made. Otherwise it sends the dealer's id and name and
         * the item's id. On success the callback button is disabled so this view does not repeat
         * the request, then a success dialog is shown whose button listener does nothing.
         */
        private void orderCall(StockDealer dealer, StockItem stockItem) {
            if (dealer != null) {
                servicesStore.orderCall(dealer.id, dealer.name, stockItem.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultDisposable<OrderCallEntity>(getBaseActivity()) {
                            @Override
                            public void onNext(OrderCallEntity orderCallEntity) {
                                super.onNext(orderCallEntity);
                                callbackButton.setEnabled(false);
                                MixPanelHelper.sendStockCarCallbackRequestSuccessEvent();

                                // The context is taken when the result arrives; a screen left
                                // before that shows no dialog.
                                Context context = DealersPageFragment.this.getContext();
                                if (context == null) return;
                                String message = context.getResources().getString(R.string.ActivityCarInsurance_Success);
                                CustomLayoutDialog dialog = new CustomLayoutDialog(context, R.layout.information_dialog_layout, message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                dialog.show();
                            }
                        });
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // returned from registration started by the callback button
            if (requestCode == Settings.ACTIVITY_REGISTRATION && resultCode == Activity.RESULT_OK) {
                // Uses the dealer selected when the result arrives. If none is selected, orderCall
                // returns without a request, and a registration that is not RESULT_OK sends
                // nothing.
                orderCall(selectedDealer, stockCar);
            }

        }

        @Override
        public void onStop() {
            super.onStop();
            if(submitDialog != null) {
                submitDialog.dismiss();
                submitDialog = null;
            }
        }

        /**
         * Keeps the dealer row and the buttons in step with the selection. Null clears the row and
         * disables call and callback.
         */
        private void selectDealer(StockDealer dealer) {
            selectedDealer = dealer;
            if (selectedDealer != null) {
                dealerRowView.setText(selectedDealer.name);
            } else {
                dealerRowView.clearSelection();
            }
            updateButtons();
        }

        /**
         * The callback button's enabled state changes only when SERVICE_CALLBACK is set. Otherwise
         * it keeps the disabled, hidden state set in onViewCreated.
         */
        private void updateButtons() {
            callButton.setEnabled(selectedDealer != null);
            if (Settings.SERVICE_CALLBACK) {
                callbackButton.setEnabled(selectedDealer != null);
            }
        }

        /**
         * The cast requires the host activity to be a BaseActivity; any other host throws
         * ClassCastException.
         */
        private DealerMobilityProgressDialog getProgressDialog() {
            return ((BaseActivity) getActivity()).getProgressDialog();
        }

    }

    /**
     * A read-only list of the item's fields, one DmRowView per field, filled once when the view is
     * created.
     */
    public static class SpecsPageFragment extends BaseFragment {

        private StockItem stockCar;
        private boolean newCarFlag;
        private DmRowView mileageRow;
        private DmRowView brandRow;
        private DmRowView modelRow;
        private DmRowView modifRow;
        private DmRowView priceRow;
        private DmRowView colorRow;
        private DmRowView yearRow;
        private DmRowView transmissionRow;
        private DmRowView engineRow;
        private DmRowView engineForceRow;
        private DmRowView complectRow;
        private DmRowView descRow;
        private DmRowView vinRow;
        private DmRowView bodyTypeRow;
        private DmRowView driveTypeRow;
        private DmRowView updatedRow;
        private DmRowView availabilityRow;
        private DmRowView availabilityDescriptionRow;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            stockCar = (StockItem) getArguments().getSerializable(CAR);
            newCarFlag = getArguments().getBoolean("new_cars_flag");
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View rootView = layoutInflater.inflate(R.layout.fragment_stock_car_details_specs_tab, viewGroup, false);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            brandRow = (DmRowView) view.findViewById(R.id.brand);
            modelRow = (DmRowView) view.findViewById(R.id.model);
            modifRow = (DmRowView) view.findViewById(R.id.modification);
            priceRow = (DmRowView) view.findViewById(R.id.price);
            colorRow = (DmRowView) view.findViewById(R.id.color);
            yearRow = (DmRowView) view.findViewById(R.id.year);
            transmissionRow = (DmRowView) view.findViewById(R.id.transmission);
            engineRow = (DmRowView) view.findViewById(R.id.engine);
            engineForceRow = (DmRowView) view.findViewById(R.id.enginepower);
            complectRow = (DmRowView) view.findViewById(R.id.complect);
            descRow = (DmRowView) view.findViewById(R.id.desc);
            vinRow = (DmRowView) view.findViewById(R.id.vin);
            bodyTypeRow = (DmRowView) view.findViewById(R.id.bodytype);
            driveTypeRow = (DmRowView) view.findViewById(R.id.drivetype);
            updatedRow = (DmRowView) view.findViewById(R.id.updated);
            mileageRow = (DmRowView) view.findViewById(R.id.mileage);
            availabilityRow = (DmRowView) view.findViewById(R.id.availability);
            availabilityDescriptionRow = (DmRowView) view.findViewById(R.id.availability_description);

            // Mileage is hidden for new items, and shown for used ones unless a later check hides
            // it.
            mileageRow.setVisibility(newCarFlag ? View.GONE : View.VISIBLE);

            // Variant flags hide rows first. The checks below only ever hide rows and never show
            // one again, so a row hidden here stays hidden.
            if(Settings.IS_BRP) {
                transmissionRow.setVisibility(View.GONE);
                complectRow.setVisibility(View.GONE);
                driveTypeRow.setVisibility(View.GONE);
                vinRow.setVisibility(View.GONE);
                modifRow.setVisibility(View.GONE);
                bodyTypeRow.setVisibility(View.GONE);
                updatedRow.setVisibility(View.GONE);
                brandRow.setVisibility(View.GONE);
                modelRow.setVisibility(View.GONE);
                mileageRow.setVisibility(View.GONE);
            } else if(Settings.MOTO) {
                transmissionRow.setVisibility(View.GONE);
                engineForceRow.setVisibility(View.GONE);
                engineRow.setVisibility(View.GONE);
            }

            // A null item leaves every row in its layout state with no text set. Otherwise a row
            // is hidden when its value is missing: a null or empty string, prodYear at or below 0,
            // engineForce or mileage equal to -1, or a null updated date.
            if (stockCar != null) {
                if (Utils.isNullOrEmpty(stockCar.brandName)) {
                    brandRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.modelName)) {
                    modelRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.modifName)) {
                    modifRow.setVisibility(View.GONE);
                }
                // Uses the same Utils.showPrice rule as the outer fragment's price line, so the
                // price row and the price text agree.
                if (!Utils.showPrice(stockCar.price, newCarFlag)) {
                    priceRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.color)) {
                    colorRow.setVisibility(View.GONE);
                }
                if (stockCar.prodYear <= 0) {
                    yearRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.transmissionType)) {
                    transmissionRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.engineType)) {
                    engineRow.setVisibility(View.GONE);
                }
                if (stockCar.engineForce == -1) {
                    engineForceRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.complectName)) {
                    complectRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.description)) {
                    descRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.vin)) {
                    vinRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.bodyType)) {
                    bodyTypeRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.driveType)) {
                    driveTypeRow.setVisibility(View.GONE);
                }
                if (stockCar.updated == null) {
                    updatedRow.setVisibility(View.GONE);
                }
                if (stockCar.mileage == -1) {
                    mileageRow.setVisibility(View.GONE);
                }
                // The availability row shows only when availability is set and there is no
                // description. The description row shows only when a description exists. At most
                // one of the two is visible: with availability set and a non-empty description,
                // only the description row remains.
                if (stockCar.availability == null || !Utils.isNullOrEmpty(stockCar.availabilityDescription)) {
                    availabilityRow.setVisibility(View.GONE);
                }
                if (Utils.isNullOrEmpty(stockCar.availabilityDescription)) {
                    availabilityDescriptionRow.setVisibility(View.GONE);
                }

                // Text is set on every row, including hidden ones. For example, a mileage of -1
                // still sets the text "-1" on the hidden row.
                brandRow.setText(stockCar.brandName);
                modelRow.setText(stockCar.modelName);
                modifRow.setText(stockCar.modifName);
                priceRow.setText(UIUtils.getStockCarPriceText(stockCar));
                colorRow.setText(stockCar.color);
                yearRow.setText(String.valueOf(stockCar.prodYear));
                transmissionRow.setText(stockCar.transmissionType);
                engineRow.setText(stockCar.engineType);
                engineForceRow.setText(String.valueOf(stockCar.engineForce));
                complectRow.setText(stockCar.complectName);
                // A null description is replaced by an empty string before it goes to
                // Utils.fromHtml.
                descRow.setText(Utils.fromHtml(stockCar.description != null ? stockCar.description : ""));
                vinRow.setText(stockCar.vin);
                bodyTypeRow.setText(stockCar.bodyType);
                driveTypeRow.setText(stockCar.driveType);
                updatedRow.setText(UIUtils.formatRegularDate(stockCar.updated));
                mileageRow.setText(String.valueOf(stockCar.mileage));
                String availability = UIUtils.getStockItemAvailabilityText(stockCar.availability, stockCar.availabilityDescription, getContext());
                availabilityRow.setText(availability);
                availabilityDescriptionRow.setText(stockCar.availabilityDescription);
            }
        }
    }

}
