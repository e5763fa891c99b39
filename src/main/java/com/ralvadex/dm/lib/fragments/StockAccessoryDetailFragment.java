/*
 * Shows the detail screen of one stock accessory: an id comes from the fragment arguments, the
 * accessory is fetched from StocksStore, and initUi fills in the price, a photo pager and a tabbed
 * pager. The tab pager holds two child fragments, a dealers tab and a specs tab, and each receives
 * the loaded accessory as a serializable argument. On the dealers tab the user picks a dealer and
 * can then call, request a callback or send a buy request. Callback and buy need a logged-in user;
 * if the user is sent to registration first, the pending action is remembered in currentOperation
 * and resumed from onActivityResult. A successful request disables its button and shows a dialog
 * whose confirmation finishes the activity.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.dialogs.ChooseStockDealerDialog;
import com.ralvadex.dm.lib.dialogs.CustomLayoutDialog;
import com.ralvadex.dm.lib.dialogs.DealerMobilityProgressDialog;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.dialogs.MessageDialog;
import com.ralvadex.dm.lib.domain.StockAccessory;
import com.ralvadex.dm.lib.domain.StockDealer;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.stores.services.SuccessOrderCall;
import com.ralvadex.dm.lib.stores.stocks.StockAccessoryRequestEvent;
import com.ralvadex.dm.lib.stores.stocks.StocksStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.ProgressCompletableObserver;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.DmRowView;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the accessory id until the server load completes; all view setup waits for initUi,
 * which needs the loaded accessory.
 */
public final class StockAccessoryDetailFragment extends StockItemDetailFragment
{
    /**
     * Read from the arguments in getData and passed unchanged to StocksStore.loadAccessory.
     */
    private String accessoryId;
    /**
     * Stays null until loadDataFromServer succeeds, so initUi and storeData both depend on the
     * load having finished.
     */
    private StockAccessory accessory;

    /**
     * The arguments are expected to hold the accessory id under "accessory_ID_param_key", the key
     * getData reads.
     */
    public static StockAccessoryDetailFragment newInstance(Bundle args)
    {
        StockAccessoryDetailFragment result = new StockAccessoryDetailFragment();
        result.setArguments(args);
        return result;
    }

    /**
     * Bundle.getString returns null when the key is absent, so a missing id reaches loadAccessory
     * as null.
     */
    @Override
    protected void getData(Bundle arguments)
    {
        accessoryId = arguments.getString("accessory_ID_param_key");
    }

    /**
     * Uses the same key getData reads; before the load finishes the id is not written to outState
     * at all.
     */
    @Override
    protected void storeData(Bundle outState)
    {
        if (accessory != null)
        {
            outState.putString("accessory_ID_param_key", accessory.id);
        }
    }

    /**
     * The result is observed on the main thread because onSuccess goes straight on to initUi,
     * which touches views.
     */
    @Override
    protected void loadDataFromServer()
    {
        registerLongLiveSubscription(
            StocksStore.getInstance().loadAccessory(accessoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposableSingleObserver<StockAccessory>(getBaseActivity())
                {
                    @Override
                    public void onSuccess(StockAccessory value)
                    {
                        super.onSuccess(value);
                        // Assigned before initUi because initUi, the pager adapter and both tab
                        // fragments read this field.
                        accessory = value;
                        initUi();
                    }
                })
        );
    }


    /**
     * Precondition: accessory is non-null, since every step below dereferences it.
     */
    @Override
    protected void initUi()
    {
        finishDataLoadingAndShowContent();

        // A new adapter is built from the child fragment manager, so the two tab fragments are
        // nested inside this fragment.
        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), getActivity(), accessory);
        detailsViewPager.setAdapter(pagerAdapter);
        detailsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            // getItem hands back the stored instance from fragmentList rather than creating one,
            // so the instanceof check tells which tab was selected; selecting position 1, the
            // specs tab, sends the features-opened analytics event.
            @Override
            public void onPageSelected(int i)
            {
                Fragment fragment = ((CustomPagerAdapter) detailsViewPager.getAdapter()).getItem(i);
                if (fragment instanceof CustomPagerAdapter.SpecsPageFragment)
                {
                    MixPanelHelper.sendAccessoryFeaturesOpenedEvent();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        // Attached after the adapter is set so the tab strip can read titles through
        // CustomPagerAdapter.getPageTitle.
        slidingTabLayout.setViewPager(detailsViewPager);


        String priceText = UIUtils.getStockAccessoryPriceText(accessory);
        priceTextView.setText(priceText);

        // Changes accessory.imageUrls in place: a null list becomes an empty one, and an empty one
        // then gets a single null entry. The photo pager is therefore always given at least one
        // page, with the placeholder drawable passed alongside; a second initUi call adds nothing,
        // since the list is no longer empty.
        if (accessory.imageUrls == null)
        {
            accessory.imageUrls = new ArrayList<>();
        }

        if (accessory.imageUrls.isEmpty())
        {
            accessory.imageUrls.add(null);
        }

        initPhotosViewPager(photosViewPager, getContext(), accessory.imageUrls, R.drawable.stock_accessory_placeholder);
    }

    /**
     * Fixed two-page adapter: dealers at index 0, specs at index 1. Being a static nested class,
     * it holds no implicit reference to the outer fragment.
     */
    private static class CustomPagerAdapter extends FragmentPagerAdapter
    {
        private Context context;
        private List<Fragment> fragmentList = new ArrayList<>();

        /**
         * One Bundle instance is shared by both tab fragments; each reads the accessory from it
         * under "accessory_param_key".
         */
        public CustomPagerAdapter(FragmentManager fm, Context context, StockAccessory accessory)
        {
            super(fm);
            this.context = context;
            Bundle arguments = new Bundle();
            arguments.putSerializable("accessory_param_key", accessory);

            Fragment dealersFragment = new DealersPageFragment();
            dealersFragment.setArguments(arguments);

            Fragment specsFragment = new SpecsPageFragment();
            specsFragment.setArguments(arguments);

            fragmentList.add(dealersFragment);
            fragmentList.add(specsFragment);
        }

        /**
         * Returns the prebuilt instances; an index outside 0..1 throws IndexOutOfBoundsException
         * from the list.
         */
        @Override
        public Fragment getItem(int i)
        {
            return fragmentList.get(i);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        /**
         * Maps the position to its fragment, then picks the title from the fragment's type.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            CharSequence result = null;
            Fragment fragment = getItem(position);
            result = getPageTitle(fragment);
            return result;
        }

        /**
         * For the dealers tab the first true flag wins, checked in the order IS_AUTOCENTER, MOTO,
         * IS_BRP, with the generic dealers title as the fallback. A fragment of any other type
         * gets a null title.
         */
        public String getPageTitle(Fragment fragment)
        {
            String result = null;
            if (fragment instanceof DealersPageFragment)
            {
                if (Settings.IS_AUTOCENTER)
                {
                    result = context.getString(R.string.Stocks_AutocentersTab);
                }
                else if (Settings.MOTO)
                {
                    result = context.getString(R.string.Stocks_MotocentersTab);
                }
                else if (Settings.IS_BRP)
                {
                    result = context.getString(R.string.Stocks_BRPcentersTab);
                }
                else
                {
                    result = context.getString(R.string.Stocks_DealersTab);
                }
            }
            else if (fragment instanceof SpecsPageFragment)
            {
                result = context.getString(R.string.Stocks_SpecsTab);
            }

            return result;
        }


        /**
         * Read-only tab that lists the accessory's attributes, one row per field, hiding rows
         * whose value is empty.
         */
        public static class SpecsPageFragment extends BaseFragment
        {
            private StockAccessory accessory;
            private DmRowView brandRowView;
            private DmRowView itemNameRowView;
            private DmRowView vendorRowView;
            private DmRowView modelRowView;
            private DmRowView categoryRowView;
            private DmRowView priceRowView;
            private DmRowView availabilityRowView;
            private DmRowView descriptionRowView;

            @Override
            public void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                // The accessory is read here, before the view exists, so onViewCreated can use it
                // directly.
                accessory = (StockAccessory) getArguments().getSerializable("accessory_param_key");
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
                return inflater.inflate(R.layout.fragment_stock_accessory_detail_specs_tab, container, false);
            }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState)
            {
                super.onViewCreated(view, savedInstanceState);

                brandRowView = (DmRowView) view.findViewById(R.id.brand_row_view);
                itemNameRowView = (DmRowView) view.findViewById(R.id.item_name_row_view);
                vendorRowView = (DmRowView) view.findViewById(R.id.vendor_row_view);
                modelRowView = (DmRowView) view.findViewById(R.id.model_row_view);
                categoryRowView = (DmRowView) view.findViewById(R.id.category_row_view);
                priceRowView = (DmRowView) view.findViewById(R.id.price_row_view);
                availabilityRowView = (DmRowView) view.findViewById(R.id.availability_row_view);
                descriptionRowView = (DmRowView) view.findViewById(R.id.description_row_view);
                // Each of these rows is hidden when its value is null or empty, for example a
                // missing vendor removes the vendor row.
                updateRowView(brandRowView, accessory.brandName);
                updateRowView(itemNameRowView, accessory.name);
                updateRowView(vendorRowView, accessory.vendor);
                updateRowView(modelRowView, accessory.model);
                updateRowView(categoryRowView, accessory.categoryName);

                String priceText = UIUtils.getStockAccessoryPriceText(accessory);
                updateRowView(priceRowView, priceText);
                String availabilityText = UIUtils.getStockItemAvailabilityText(accessory.availability, getContext());
                updateRowView(availabilityRowView, availabilityText);
                // The description is rendered as HTML. When it is empty the row is kept and
                // blanked instead of hidden, unlike the other rows.
                if (!Utils.isNullOrEmpty(accessory.description))
                {
                    descriptionRowView.setText(Utils.fromHtml(accessory.description));
                }
                else
                {
                    descriptionRowView.setText("");
                }
            }

            /**
             * Only ever hides a row and never makes it visible again, which is enough because it
             * runs once per freshly inflated view.
             */
            private void updateRowView(DmRowView rowView, String text)
            {
                if (Utils.isNullOrEmpty(text))
                {
                    rowView.setVisibility(View.GONE);
                }
                else
                {
                    rowView.setText(text);
                }
            }
        }

        /**
         * Dealer tab: choosing a dealer enables the call, callback and buy actions, and the two
         * request actions report success through the Otto bus or an Rx completion.
         */
        public static class DealersPageFragment extends BaseFragment
        {
            /**
             * Records which login-gated action is waiting for the registration screen to return.
             */
            private enum CurrentOperation
            {
                CALLBACK_REQUEST,
                BUY_REQUEST,
            }

            private StockAccessory accessory;
            /**
             * Null means no dealer is chosen; every action button is enabled only while this is
             * non-null.
             */
            private StockDealer selectedDealer;
            private DmRowView dealerRowView;
            private Button callButton;
            private Button callbackButton;
            private Button buyButton;
            /**
             * Kept so onStop can dismiss the success dialog if it is still showing.
             */
            private CustomLayoutDialog submitDialog;
            /**
             * Set before registration is launched and read back in onActivityResult to resume the
             * same action.
             */
            private CurrentOperation currentOperation;

            @Override
            public void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);
                accessory = (StockAccessory) getArguments().getSerializable("accessory_param_key");
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
                return inflater.inflate(R.layout.fragment_stock_accessory_detail_dealer_tab, container, false);
            }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState)
            {
                super.onViewCreated(view, savedInstanceState);
                dealerRowView = (DmRowView) view.findViewById(R.id.dealer_row_view);
                callButton = (Button) view.findViewById(R.id.call_button);
                callbackButton = (Button) view.findViewById(R.id.callback_button);
                buyButton = (Button) view.findViewById(R.id.buy_button);
            }

            @Override
            public void onActivityCreated(Bundle savedInstanceState)
            {
                super.onActivityCreated(savedInstanceState);
                // Runs after onViewCreated has found the views, so the init methods can wire them.
                // The buttons start disabled, and a dealer is selected automatically only when
                // exactly one is offered; a null or empty list leaves nothing selected.
                initDealerRowView();
                initCallButton();
                initCallbackButton();
                initBuyButton();
                if (accessory.dealers != null && accessory.dealers.size() == 1)
                {
                    selectDealer(accessory.dealers.get(0));
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                super.onActivityResult(requestCode, resultCode, data);
                // ACTIVITY_REGISTRATION: request code of the registration screen started below
                if (requestCode == Settings.ACTIVITY_REGISTRATION && resultCode == Activity.RESULT_OK)
                {
                    // Only a successful registration resumes the action; a cancelled one leaves
                    // currentOperation as it was.
                    if (currentOperation == CurrentOperation.CALLBACK_REQUEST)
                    {
                        sendCallbackRequest();
                    }
                    else if (currentOperation == CurrentOperation.BUY_REQUEST)
                    {
                        sendBuyAccessoryRequest();
                    }
                    // Cleared after the send, which itself sets currentOperation again, so a later
                    // registration result does not re-send the request.
                    currentOperation = null;
                }
            }

            @Override
            public void onStop()
            {
                super.onStop();
                // Dismissed and dropped on stop so a showing dialog is not left attached once the
                // fragment stops.
                if (submitDialog != null)
                {
                    submitDialog.dismiss();
                    submitDialog = null;
                }
            }

            /**
             * Reacts to a SuccessOrderCall on the Otto bus: hides the progress dialog that
             * sendCallbackRequest showed and disables the callback button so the request is not
             * sent twice.
             */
            @Subscribe
            public void handleOrderCallEvent(SuccessOrderCall event)
            {
                getProgressDialog().hide();
                callbackButton.setEnabled(false);
                MixPanelHelper.sendStockAccessoryCallbackRequestSuccessEvent();

                // Confirming the dialog finishes the whole host activity, not just this tab.
                submitDialog = new CustomLayoutDialog(getContext(), R.layout.information_dialog_layout,
                    getContext().getResources().getString(R.string.ActivityCarInsurance_Success),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            getActivity().finish();
                        }
                    }
                );
                submitDialog.show();
            }

            /**
             * Same pattern as the callback case, but for a StockAccessoryRequestEvent: hide
             * progress, disable buy, report success, and finish the activity on confirmation.
             */
            @Subscribe
            public void handleStockAccessoryRequestEvent(StockAccessoryRequestEvent event)
            {
                getProgressDialog().hide();
                buyButton.setEnabled(false);
                MixPanelHelper.sendStockAccessoryBuyRequestEvent();

                UIUtils.showMessageDialog(getActivity(), R.string.ServiceRequest_Success,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getActivity().finish();
                        }
                    });
            }

            /**
             * Opens a picker over accessory.dealers. A pick selects that dealer; cancelling clears
             * the selection, which also disables the buttons.
             */
            private void initDealerRowView()
            {
                dealerRowView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ChooseStockDealerDialog dialog = new ChooseStockDealerDialog(getActivity(), accessory.dealers);
                        dialog.setSelectCallback(new DmBaseListDialog.SelectCallback<StockDealer>()
                        {
                            @Override
                            public void onSelect(StockDealer item)
                            {
                                selectDealer(item);
                            }

                            @Override
                            public void onCancel()
                            {
                                selectDealer(null);
                            }
                        });
                        dialog.show();
                    }
                });
            }

            /**
             * Clicks do nothing without a dealer. The initial enabled state follows selectedDealer
             * at the time this runs, and selectDealer keeps it current afterwards.
             */
            private void initCallButton()
            {
                callButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (selectedDealer != null)
                        {
                            Utils.callFromStockAccessory(getActivity(), selectedDealer, accessory);
                        }
                    }
                });
                callButton.setEnabled(selectedDealer != null);
            }

            /**
             * With SERVICE_CALLBACK off, the button is hidden and never wired, which is why
             * updateButtons checks the same flag before touching it.
             */
            private void initCallbackButton()
            {
                if (!Settings.SERVICE_CALLBACK)
                {
                    callbackButton.setVisibility(View.GONE);
                    return;
                }
                callbackButton.setVisibility(View.VISIBLE);

                // Built once and reused for every confirmation dialog this button opens.
                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        sendCallbackRequest();
                    }
                };

                callbackButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (selectedDealer != null)
                        {
                            // A user who is not logged in is sent to registration first;
                            // onActivityResult sends the callback request if registration returns
                            // RESULT_OK.
                            if (!Utils.isUserLogined(getActivity()))
                            {
                                startActivityForResult(Utils.getRegistrationIntent(getActivity()), Settings.ACTIVITY_REGISTRATION);
                                currentOperation = CurrentOperation.CALLBACK_REQUEST;
                            }
                            else
                            {
                                // A logged-in user confirms first; the title includes the selected
                                // dealer's name, and only the yes answer sends the request.
                                UIUtils.createSubmitAlertDialog(getActivity(),
                                    getString(R.string.ActivityOrderCall_AlertSubmitTitle, selectedDealer.name),
                                    yesListener, null).show();
                            }
                        }
                    }
                });
                callbackButton.setEnabled(selectedDealer != null);
            }

            private void initBuyButton()
            {
                buyButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Same login gate as the callback button, but the buy request is resumed
                        // after registration without the confirmation dialog.
                        if (selectedDealer != null)
                        {
                            if (!Utils.isUserLogined(getActivity()))
                            {
                                startActivityForResult(Utils.getRegistrationIntent(getActivity()), Settings.ACTIVITY_REGISTRATION);
                                currentOperation = CurrentOperation.BUY_REQUEST;
                            }
                            else
                            {
                                showBuyDialog();
                            }
                        }
                    }
                });
                buyButton.setEnabled(selectedDealer != null);
            }

            /**
             * Confirmation step for logged-in users; only a positive answer sends the buy request.
             */
            private void showBuyDialog()
            {
                UIUtils.createSubmitAlertDialog(getActivity(), R.string.StockAccessory_alert_send, (dialog, which) ->
                    sendBuyAccessoryRequest(), null)
                    .create().show();
            }

            /**
             * Single entry point for changing the dealer: updates the row text, or clears it for
             * null, then syncs the buttons.
             */
            private void selectDealer(StockDealer item)
            {
                selectedDealer = item;
                if (selectedDealer != null)
                {
                    dealerRowView.setText(item.name);
                }
                else
                {
                    dealerRowView.clearSelection();
                }
                updateButtons();
            }

            /**
             * Keeps the rule that every action needs a dealer; the callback button is skipped when
             * the feature is off, because it is hidden and unwired.
             */
            private void updateButtons()
            {
                callButton.setEnabled(selectedDealer != null);
                if (Settings.SERVICE_CALLBACK)
                {
                    callbackButton.setEnabled(selectedDealer != null);
                }
                buyButton.setEnabled(selectedDealer != null);
            }

            /**
             * Casts the host activity, so this fragment requires a BaseActivity host or it throws
             * ClassCastException.
             */
            private DealerMobilityProgressDialog getProgressDialog()
            {
                return ((BaseActivity) getActivity()).getProgressDialog();
            }

            /**
             * Precondition: selectedDealer is non-null, which every caller has checked. The
             * progress dialog shown here is hidden in handleOrderCallEvent.
             */
            private void sendCallbackRequest()
            {
                currentOperation = CurrentOperation.CALLBACK_REQUEST;
                getProgressDialog().show();
                MixPanelHelper.sendStockAccessoryCallbackRequestEvent();
                ServicesStore.getInstance().orderAccessoryCall(selectedDealer, accessory);
            }

            /**
             * Completion is observed on the main thread because the observer updates buyButton and
             * opens a dialog; super.onComplete runs before the success handling.
             */
            private void sendBuyAccessoryRequest()
            {
                currentOperation = CurrentOperation.BUY_REQUEST;
                registerLongLiveSubscription(
                    StocksStore.getInstance().sendAccessoryRequest(selectedDealer, accessory)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ProgressCompletableObserver(getBaseActivity())
                        {
                            @Override
                            public void onComplete()
                            {
                                super.onComplete();
                                buyButton.setEnabled(false);
                                MixPanelHelper.sendStockAccessoryBuyRequestEvent();
                                new MessageDialog(getActivity(),
                                    R.string.ServiceRequest_Success,
                                    v -> getActivity().finish()).show();
                            }
                        })
                );
            }
        }
    }
}
