/*
 * Shows one dealer's profile screen: it loads the dealer, the user, the dealer's departments, its
 * service employees and its offers through one reactive chain, then fills the views, the map and
 * the options menu. onActivityCreated picks the dealer from the intent extras, or takes the
 * store's first dealer in mono-dealer mode, and calls initDealer. Its success callback runs after
 * the fields dealer, departments, masters and offers are filled, sets isFavoriteDealer and calls
 * initUI, which binds views and finally initHandlers. Menu actions do nothing until initUI has set
 * isInited. The offer list starts collapsed; openMoreOffers expands it with a height animation,
 * and moveFrom lets the host activity step between offers.
 */
package com.ralvadex.dm.lib.fragments;

import android.Manifest;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.DealerInfoActivity;
import com.ralvadex.dm.lib.DealersMapActivity2;
import com.ralvadex.dm.lib.EmployeeListActivity;
import com.ralvadex.dm.lib.PaymentActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.DealerMastersAdapter;
import com.ralvadex.dm.lib.dialogs.DealerInfoDescriptionDialog;
import com.ralvadex.dm.lib.dialogs.DealerInfoFeedbackDialog;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;
import com.ralvadex.dm.lib.domain.offers.DealerSpecialFeedItem;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.support.SupportStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposableSingleObserver;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.SimpleViewPagerIndicator;
import com.ralvadex.dm.maps.LocationService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import remoto.library.api.model.LatLng;
import remoto.library.map.BaseMapView;
import remoto.library.map.MapMarker;

/**
 * Most views are looked up with getActivity().findViewById rather than from the fragment's root
 * view, so they must already be in the activity's hierarchy when initUI and initHandlers run.
 */
public class DealerInfoFragment extends BaseFragment {
    /**
     * Number of offer rows shown before the list is expanded. It also decides whether the "more"
     * button is needed and is the row count used to estimate the expanded height.
     */
    public static final int OFFERS_COUNT_MIN = 4;
    /**
     * Filled by the injection in onViewCreated, so it can only be used after that callback;
     * initDealer depends on it.
     */
    @Inject
    DealersStore dealersStore;
    private ImageView mapImageView;
    /**
     * The full dealer, assigned inside initDealer's chain. It is null until that chain emits, and
     * the UI, handlers and menu actions all read it afterwards.
     */
    private Dealer dealer;
    private UserStore userStore = UserStore.getInstance();
    private View mapConteiner;
    private LocationService locationService;
    private DealerInfoActivity dealerInfoActivity;
    private Button buttonPhone, buttonPay;
    ViewPager pnPhotos;
    SimpleViewPagerIndicator indPhotos;
    private LinearLayout pnOffersContainer, pnMasters;
    private Button btMoreOffers;
    private ViewPager galMasters;
    private BaseMapView mapBaseView;
    private SimpleViewPagerIndicator indMasters;
    private TextView tvMasters;
    private MenuItem itemFavorite;
    private MenuItem itemShare;
    /**
     * Drives the star icon. It starts true in mono-dealer mode, is recomputed when loading
     * succeeds and is flipped by the favourite callbacks.
     */
    private boolean isFavoriteDealer = false;
    /**
     * Set at the start of initUI; until then onOptionsItemSelected ignores every item and only
     * calls super.
     */
    private boolean isInited = false;
    /**
     * offers, masters and departments are written by the doOnNext steps in initDealer before
     * initUI reads them; masters stays null until then, and initBottomMastersList calls isEmpty on
     * it.
     */
    private List<DealerSpecialFeedItem> offers;
    private List<Employee> masters;
    private List<Department> departments;
    /**
     * Guards initMap so the marker and camera are set up only once.
     */
    boolean mapInit = false;

    @Override
    protected String getScreenName() {
        return "DealerProfile";
    }

    /**
     * Value of the "screen" extra. When it is empty, the employee list is opened with "PhoneBook"
     * instead.
     */
    private String screen = "";


    public DealerInfoFragment() {

    }

    public static DealerInfoFragment newInstance() {
        return new DealerInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_info_layout, container, false);
    }

    /**
     * In support fragments this callback comes before onActivityCreated, so the injection here
     * makes dealersStore ready before initDealer uses it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityComponent().inject(this);
        mapImageView = (ImageView) view.findViewById(R.id.ItemDealerimageView);
        mapConteiner = view.findViewById(R.id.ItemDealerMap);
        mapBaseView = (BaseMapView) view.findViewById(R.id.mapContainer);

        view.findViewById(R.id.ActivityDealerInfo_PresentDrawable).setVisibility(View.GONE);

        TextView tvOffer = (TextView) view.findViewById(R.id.ActivityDealerInfo_OffersTitle);
        tvOffer.setTextColor(getResources().getColor(R.color.app_pure_white));
        tvOffer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvOffer.setTypeface(Typeface.DEFAULT);
        // Without this call onCreateOptionsMenu would never run, and itemFavorite and itemShare
        // would stay null.
        setHasOptionsMenu(true);
    }


    /**
     * Reads the extras of the host activity's intent, not the fragment arguments. Mono-dealer mode
     * ignores the extras. Otherwise a serialized "dealer" is preferred over looking up
     * "dealer_id"; if neither yields a dealer, nothing is loaded and initUI never runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (Settings.IS_MONO_DEALER) {
            isFavoriteDealer = true;
            initMonoDealer();
        } else if (bundle != null) {
            DealerShort dealer = null;
            if (bundle.containsKey("dealer")) {
                dealer = (DealerShort) bundle.getSerializable("dealer");
            } else {
                dealer = DealersStore.getInstance().findDealer(bundle.getString("dealer_id"));
            }
            if (bundle.containsKey("screen"))
                screen = bundle.getString("screen");

            // This tracking event uses the short dealer's name before anything is loaded.
            if (dealer != null) {
                HashMap<String, String> props = new HashMap<String, String>();
                props.put("Name", dealer.getName());
                props.put("MonoDealer", "NO");
                MixPanelService.INSTANCE.TrackMap("DealerItem", props);
                initDealers(dealer);
            }
        }
    }

    /**
     * The reference is kept only when the host is a DealerInfoActivity. Otherwise it stays null,
     * and offer navigation and setDealer are skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DealerInfoActivity) {
            dealerInfoActivity = (DealerInfoActivity) activity;
        }
    }

    /**
     * Returns true only when an earlier call already set the map up. The call that does the setup
     * returns false, and so does a call made while mapBaseView is null. It needs the full dealer
     * for its coordinates. The my-location layer is enabled only when fine location permission is
     * already granted, and the camera is centred on the dealer at zoom 14.
     */
    public boolean initMap() {
        if (mapInit)
            return true;
        if (mapBaseView != null) {

            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
                mapBaseView.setMyLocationEnabled(true);

            mapBaseView.addMarker(new MapMarker.Builder()
                    .position(new LatLng(dealer.getLatitude(), dealer.getLongitude()))
                    .build());
            mapBaseView.setCenterZoom(new LatLng(dealer.getLatitude(), dealer.getLongitude()), 14);
            mapInit = true;
        }

        return false;
    }

    /**
     * Called from initDealer's success callback. isInited and setContentVisible take effect even
     * if the fragment has been detached meanwhile; only the view binding after them is skipped.
     */
    protected void initUI() {
        isInited = true;
        setContentVisible();
        if (!isAdded()) {
            return;
        }
        buttonPhone = (Button) getActivity().findViewById(R.id.ActivityDealerInfo_ButtonPhone);
        buttonPay = (Button) getActivity().findViewById(R.id.ActivityDealerInfo_ButtonPayment);

        // The pay button is hidden when the dealer has no legal entities or when payments are
        // switched off.
        if (dealer.Legals == null || dealer.Legals.isEmpty() || !Settings.PAYMENT) {
            buttonPay.setVisibility(View.GONE);
        }
        pnOffersContainer = (LinearLayout) getActivity().findViewById(R.id.ActivityDealerInfo_OffersContainer);
        LinearLayout pnOffers = (LinearLayout) getActivity().findViewById(R.id.ActivityDealerInfo_OffersPanel);
        pnMasters = (LinearLayout) getActivity().findViewById(R.id.ActivityDealerInfo_MastersPanel);
        LinearLayout pnEmployee = (LinearLayout) getActivity().findViewById(R.id.ActivityDealerInfo_EmployeeList);
        btMoreOffers = (Button) getActivity().findViewById(R.id.ActivityDealerInfo_ButtonMoreOffers);
        TextView tvMasters = (TextView) getActivity().findViewById(R.id.ActivityDealerInfo_TextMasters);
        galMasters = (ViewPager) getActivity().findViewById(R.id.ActivityDealerInfo_MastersGallery);
        indMasters = (SimpleViewPagerIndicator)getActivity().findViewById(R.id.ActivityDealerInfo_MastersIndicator);
        pnPhotos = (ViewPager) getActivity().findViewById(R.id.ItemDealerPhotosPanel);
        indPhotos = (SimpleViewPagerIndicator) getActivity().findViewById(R.id.ItemDealerPhotosIndicator);


        if (dealer == null)
            return;

        // The masters panel is filled first; it reads masters and departments loaded by
        // initDealer.
        initBottomMastersList(dealer);
        UIUtils.initDealerCard(getActivity(), getActivity().findViewById(R.id.ActivityDealerInfo_DealerCard), dealer, Settings.DEALER_CARD_RATIO);

        tvMasters.setText(getResources().getString(R.string.ActivityDealerInfo_TextMasters, dealer.getName()));
        tvMasters.setText(getResources().getString(R.string.ActivityDealerInfo_TextPersonal));
        tvMasters.setGravity(Gravity.LEFT);
        tvMasters.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvMasters.setTypeface(Typeface.DEFAULT);


        btMoreOffers.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btMoreOffers.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        // With no offers, the whole offers panel and the "more" button are hidden, which also
        // makes isMoreOffersClicked report true.
        if (offers == null || offers.size() == 0) {
            pnOffers.setVisibility(View.GONE);
            btMoreOffers.setVisibility(View.GONE);
        } else {
            initOffers();
        }

        // Applies the star state now in case the menu already exists; onCreateOptionsMenu applies
        // it too if the menu is created later.
        setItemFavorite(isFavoriteDealer);
        // The employee list entry is shown only when departments were loaded and the telephone
        // book setting is on.
        if (departments != null && departments.size() > 0 && Settings.TELEPHONE_BOOK) {
            pnEmployee.setVisibility(View.VISIBLE);
            pnEmployee.setOnClickListener((v) -> onEmployeeListClicked());
        }
        // The map view is initialised with the child fragment manager, and the marker is added in
        // its ready callback unless the BAIDU setting is on.
        mapBaseView.initialize(getChildFragmentManager(    ));
        mapBaseView.setOnMapInitializedListener(() -> {
            if (!Settings.BAIDU)
                initMap();
        });

        initHandlers();
    }


    /**
     * Keeps each master whose id matches a serviceman taken from the loaded departments. The check
     * is a nested loop, so a master whose id appears among servicemen twice is added twice. The
     * indicator is VISIBLE only when the adapter reports more than one page; otherwise it is
     * INVISIBLE, which still keeps its space. An empty masters list hides the panel.
     */
    public void initBottomMastersList(Dealer dealer) {
        if(!masters.isEmpty()) {

            List<Employee> filteredMasters = new ArrayList<>();
            for(Employee master: this.masters){
                for (Employee servicemen:Utils.getServicemens(this.departments)) {
                    if (master.getId().equals(servicemen.getId())){
                        filteredMasters.add(master);
                    }
                }
            }

            DealerMastersAdapter adapter = new DealerMastersAdapter(getActivity(),filteredMasters, dealer);
            galMasters.setAdapter(adapter);
            indMasters.setViewPager(galMasters);
            indMasters.notifyDataSetChanged();
            indMasters.setVisibility(adapter.getCount()>1?View.VISIBLE:View.INVISIBLE);
        }else {
            pnMasters.setVisibility(View.GONE);
        }
    }

    /**
     * The menu may not exist yet, so a null item is skipped; the state is applied again when the
     * menu is created.
     */
    private void setItemFavorite(boolean isFavorite) {
        if (itemFavorite != null) {
            itemFavorite.setIcon(isFavorite ? R.drawable.star_big_white : R.drawable.star_big_empty);
        }
    }

    /**
     * An empty screen value opens the employee list as "PhoneBook"; any other value, null
     * included, is passed on unchanged.
     */
    protected void onEmployeeListClicked() {
        if (screen!= null && screen.isEmpty()) {
            Intent intent = new Intent(getActivity(), EmployeeListActivity.class);
            intent.putExtra("dealer_id", dealer.getId());
            intent.putExtra("screen", "PhoneBook");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EmployeeListActivity.class);
            intent.putExtra("dealer_id", dealer.getId());
            intent.putExtra("screen", screen);
            startActivity(intent);
        }

    }

    /**
     * Builds one row per offer with a divider between rows but none after the last. Rows and
     * dividers from index OFFERS_COUNT_MIN onward start hidden unless the list is already
     * expanded. For example, 6 offers give 11 children: rows 0 to 3 with their dividers are
     * visible, while the divider after row 4 and rows 4 and 5 are hidden.
     */
    @SuppressLint("DefaultLocale")
    protected void initOffers() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (offers.size() <= OFFERS_COUNT_MIN)
            btMoreOffers.setVisibility(View.GONE);
        // Clearing first keeps a rebuild from appending a second copy of the rows.
        pnOffersContainer.removeAllViews();

        int count = offers.size();

        for (int i = 0; i < count; i++) {
            final DealerSpecialFeedItem item = offers.get(i);
            View view = inflater.inflate(R.layout.item_dealer_offer_list, pnOffersContainer, false);
            TextView title = (TextView) view.findViewById(R.id.ItemDealerOffer_Title);
            title.setText(Utils.fromHtml(item.title));
            TextView offerDays = (TextView) view.findViewById(R.id.ItemDealerOffer_Days);
            String offertDaysString = UIUtils.formatOfferDays(getActivity(), item.getEndDate());
            offerDays.setText(offertDaysString.toUpperCase());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the divider below is one pixel high.
            pnOffersContainer.addView(view, new LinearLayout.LayoutParams(-1, -2));
            if (i < count - 1) {
                ImageView imagePadding = new ImageView(getActivity());
                imagePadding.setBackgroundResource(R.drawable.list_divider);
                pnOffersContainer.addView(imagePadding, new LinearLayout.LayoutParams(-1, 1));
                if (i >= OFFERS_COUNT_MIN && !isMoreOffersClicked())
                    imagePadding.setVisibility(View.GONE);
            }
            if (i >= OFFERS_COUNT_MIN && !isMoreOffersClicked())
                view.setVisibility(View.GONE);
            // The index is captured so a click can tell the host activity whether this offer is
            // the first or the last.
            final int index = i;
            view.setOnClickListener((v) -> onOfferClicked(item, index));
        }
    }

    /**
     * Navigates only when the internet feature check passes and the host is a DealerInfoActivity.
     * The first and last flags let the host know where the offer sits in the list.
     */
    protected void onOfferClicked(SpecialFeedItem item, int index) {
        if (UIUtils.canUseInternetFeature(getActivity()) && this.dealerInfoActivity != null) {
            this.dealerInfoActivity.moveToSpecials(item.id, false, index, index == 0, index == offers.size() - 1, dealer);
        }
    }


    /**
     * Each pager's touch listener stops the parent from intercepting, so horizontal swipes reach
     * the pager. It returns false so the pager still handles the event itself. The page listeners
     * keep each indicator in step with its pager.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initHandlers() {
        pnPhotos.setOnTouchListener((v, event) -> {
            // Notify the parent not to intercept the touch event
            v.getParent().requestDisallowInterceptTouchEvent(true);

            return false;
        });

        pnPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                indPhotos.setCurrentItem(pnPhotos.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        buttonPhone.setOnClickListener((v) -> Utils.callFromDealerScreen(getActivity(), dealer.getId(), dealer.phones));
        // The payment screen starts only if the auth feature check passes; the intent carries the
        // full dealer.
        buttonPay.setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra(PaymentActivity.EXTRA_DEALER, dealer);

            if (UIUtils.canUseAuthFeature(getActivity())) {
                MixPanelService.INSTANCE.Track("PaymentFromDealer");
                getActivity().startActivity(intent);
            }
        });
        btMoreOffers.setOnClickListener((v) -> openMoreOffers());
        // Tapping the title opens a dialog with the dealer's name and description.
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.ItemDealerTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tvTitle.setTypeface(Typeface.DEFAULT);
        tvTitle.setOnClickListener((v) -> {
            final DealerInfoDescriptionDialog dialog = new DealerInfoDescriptionDialog(getActivity(), dealer.getName(), dealer.description);
            dialog.show();
        });
        galMasters.setOnTouchListener((v, event) -> {
            // Notify the parent not to intercept the touch event
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        galMasters.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                indMasters.setCurrentItem(galMasters.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Acts only when the dealer has an address and both coordinates are non-zero, so zero is
        // treated as missing. Without BAIDU it starts the route screen. With BAIDU it starts
        // navigation and passes a callback that opens the dealers map with a one-dealer list.
        mapImageView.setOnClickListener((v) -> {
            if (dealer.address != null && dealer.getLatitude() != 0 && dealer.getLongitude() != 0) {
                List dealers = new ArrayList<>();
                dealers.add(dealer);
                if (!Settings.BAIDU) {
                    UIUtils.startRouteActivity(DealerInfoFragment.this.getContext(), new LatLng(dealer.getLatitude(), dealer.getLongitude()), dealer);
                }
                else {
                    this.locationService.startNavigation(getActivity(),dealer.getLatitude(), dealer.getLongitude(),
                            dealer.getName(), DealerShort.convertToDealerOnMap(dealers), () -> {
                                Intent newIntent = new Intent(getActivity(), DealersMapActivity2.class);
                                newIntent.putExtra("dealers", (Serializable) dealers);
                                getActivity().startActivity(newIntent);
                            });
                }
            }
        });

    }

    /**
     * Expanded state is read from the "more" button. It also reports true when initOffers or
     * initUI hid the button because there were at most OFFERS_COUNT_MIN offers or none at all.
     */
    private boolean isMoreOffersClicked() {
        return btMoreOffers.getVisibility() == View.GONE;
    }

    /**
     * The height is measured before the hidden rows are revealed. The container is then pinned to
     * that height so it doesn't jump, and it is animated to an estimate. For example, 400 px for 4
     * visible rows of 10 offers gives 400 / 4 * 10 = 1000 px, with integer division. offers must
     * not be empty, or Math.min gives zero and the division throws.
     */
    private void openMoreOffers() {
        int beginHeight = pnOffersContainer.getHeight();

        int count = pnOffersContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pnOffersContainer.getChildAt(i);
            child.setVisibility(View.VISIBLE);
        }
        // Estimate the full height from the height of the initially visible rows
        int finalHeight = (beginHeight / (Math.min(OFFERS_COUNT_MIN, offers.size()))) * offers.size();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pnOffersContainer.getLayoutParams();
        params.height = beginHeight;
        pnOffersContainer.setLayoutParams(params);

        btMoreOffers.setVisibility(View.GONE);

        // getHeight still returns the last laid-out height, which is beginHeight, because no
        // layout pass has run since the rows were revealed.
        ValueAnimator anim = ValueAnimator.ofObject(new HeightEvaluator(pnOffersContainer), pnOffersContainer.getHeight(), finalHeight);
        anim.start();
        btMoreOffers.setVisibility(View.GONE);
    }

    /**
     * Clearing the menu first drops items added by the activity or other fragments before this
     * screen's menu is inflated. The star icon follows the current isFavoriteDealer.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.activity_dealer_info, menu);
        itemFavorite = menu.findItem(R.id.ActivityDealerInfo_Menu_Favorite);
        itemFavorite.setEnabled(true);
        setItemFavorite(isFavoriteDealer);
        itemShare = menu.findItem(R.id.ActivityDealerInfo_Menu_Share);
        itemShare.setEnabled(true);
        getBaseActivity().setToolbarBackButtonEnabled();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The favourite action toggles only outside mono-dealer mode and only when the internet and
     * auth checks pass. Share needs an address, at least one phone and a site, and uses the first
     * non-null phone, or "" if all are null. The website opens only for a valid http URL. Feedback
     * needs a dealer id, both checks and a BaseActivity host. Every path except home falls through
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isInited) {
            if (item.getItemId() == R.id.ActivityDealerInfo_Menu_Favorite) {
                if (!Settings.IS_MONO_DEALER && UIUtils.canUseInternetFeature(getActivity()) && UIUtils.canUseAuthFeature(getActivity())) {
                    if (!isFavoriteDealer) {
                        Utils.postAnalyticsEvent(getActivity(), "SET_FAVORITE_DEALER", null);
                        makeFavorite(dealer);
                    } else {
                        Utils.postAnalyticsEvent(getActivity(), "DELETE_FAVORITE_DEALER", null);
                        deleteFavorite(dealer);
                    }
                }
            }
            else if (item.getItemId() == R.id.ActivityDealerInfo_Menu_Share) {
                if (this.dealer != null && dealer.address != null && dealer.phones != null && dealer.phones.size() > 0 && dealer.site != null) {
                    Utils.postAnalyticsEvent(getActivity(), "SHARE_DEALER", null);
                    List<String> phones = Utils.filterListFromNull(dealer.phones);
                    String phone = phones.isEmpty() ? "" : phones.get(0);
                    String appName = Utils.getAppName(this.getContext());
                    String theme = String.format(getResources().getString(R.string.DealerShareMessageSubject), appName);
                    String message = String.format(getResources().getString(R.string.DealerShareMessageFormat), appName, Utils.getAppStoreDmAppUrl(), Utils.getGooglePlayDmAppUrl(this.getContext()), dealer.site, dealer.getAddress(), phone);
                    Utils.shareMessage(getActivity(), theme, message);
                }
            } else if (item.getItemId() == R.id.ActivityDealerInfo_Menu_Website) {
                if (this.dealer != null && dealer.site != null && Utils.validateHttpUrl(dealer.site)) {
                    Utils.postAnalyticsEvent(getActivity(), "OPEN_DEALER_SITE_FROM_DEALER_CARD", null);
                    Utils.gotoUrl(getActivity(), dealer.site);
                }
            } else if (item.getItemId() == R.id.ActivityDealerInfo_Menu_FeedBack) {
                if (dealer != null && dealer.getId() != null && UIUtils.canUseInternetFeature(getActivity()) && UIUtils.canUseAuthFeature(getActivity())) {
                    if (getActivity() instanceof BaseActivity) {
                        DealerInfoFeedbackDialog dialog = new DealerInfoFeedbackDialog(((BaseActivity) getActivity()), dealer);
                        dialog.show();
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {
                dealerInfoActivity.onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ValueAnimator calls evaluate on each frame. Besides returning the interpolated value, it
     * writes that value into the view's layout height; for example, a fraction of 0.5 from 400 to
     * 1000 sets 700.
     */
    @SuppressLint("NewApi")
    private class HeightEvaluator extends IntEvaluator {

        private View v;

        public HeightEvaluator(View v) {
            this.v = v;
        }

        @SuppressLint("NewApi")
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            Integer evaluate = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = evaluate.intValue();
            v.setLayoutParams(layoutParams);
            return evaluate;
        }
    }

    /**
     * Steps to the neighbouring offer and returns quietly when there is none. If the target row is
     * still hidden, the list is expanded first; for example, selectedIndex 3 with next gives index
     * 4, which opens the list when it is collapsed.
     */
    public void moveFrom(int selectedIndex, boolean next) {
        int ix;
        if (next) ix = selectedIndex + 1;
        else ix = selectedIndex - 1;
        if (offers == null || ix >= offers.size() || ix < 0) {
            return;
        }
        final DealerSpecialFeedItem item = offers.get(ix);
        if (ix >= OFFERS_COUNT_MIN && !isMoreOffersClicked())
            openMoreOffers();
        if (this.dealerInfoActivity != null) {
            this.dealerInfoActivity.moveToSpecials(item.id, false, ix, ix == 0, ix == offers.size() - 1, dealer);
        }
    }


    /**
     * Passing null selects the first dealer returned by the store (mono-dealer mode). The
     * departments and employees requests ask for the same dealer (dealerId). The zip waits for
     * the full dealer, user, departments and masters. In mono-dealer mode, when a logged-in
     * user's favourite differs from this dealer, it first makes this dealer the favourite. Then it
     * loads the offers and keeps only the first result.
     */
    public void initDealer(@Nullable DealerShort dealer) {
        // dealerId is subscribed separately by the departments chain and by the employees chain,
        // so with a null argument the dealers list is requested for each of them.
        Observable<String> dealerId = dealer != null ? Observable.just(dealer.getId())
                : dealersStore.getDealersObservable(true, true).map(dealers -> dealers.get(0).getId());
        registerLongLiveSubscription(
                Observable.zip(
                        dealersStore.getDealersObservable(true, true)
                                .flatMap(dealers -> {
                                    if (dealer == null) {
                                        return Observable.just(dealers.get(0));
                                    } else {
                                        return Observable.just(dealer);
                                    }
                                })
                                .flatMap(d -> dealersStore.getFullDealer(d.getId()))
                                .doOnNext(dealer1 -> {
                                    // Each zip source stores its result in a field as it emits, so
                                    // dealer, departments and masters are all set before the
                                    // combiner runs, and offers is set before onSuccess.
                                    this.dealer = dealer1;
                                    if (this.dealer != null) {
                                        HashMap<String, String> props = new HashMap<String, String>();
                                        props.put("Name", this.dealer.getName());
                                        props.put("MonoDealer", dealer == null ? "YES" : "NO");
                                        MixPanelService.INSTANCE.TrackMap("DealerItem", props);
                                    }
                                }),
                        userStore.getUserDataSource().getObservable(),
                        dealerId.flatMap(id -> dealersStore.getDealerDepartments(id))
                                .doOnNext(departments -> this.departments = departments),
                        dealerId.flatMap(id -> dealersStore.getDealerEmployees(id, Department.DepartmentType.SERVICEMANS))
                                .doOnNext(masters -> this.masters = masters),
                        (dealer1, user, departments, masters) -> {
                            // A logged-in user with no favourite at all doesn't get one set here;
                            // only a different existing favourite is replaced. The combiner
                            // returns an Observable of the id, which the next step flattens before
                            // the offers are requested.
                            if (Settings.IS_MONO_DEALER && Utils.isUserLogined(getActivity()) && user.getFavoriteDealer() != null && !user.getFavoriteDealer().equals(dealer1))
                                return dealersStore.makeFavorite(dealer1).map(u -> dealer1.getId());
                            else
                                return Observable.just(dealer1.getId());
                        })
                        .flatMap(dId -> dId)
                        .observeOn(Schedulers.io())
                        .flatMap(id -> dealersStore.getDealerOffers(id))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(offers -> this.offers = offers)
                        .firstOrError()
                        .subscribeWith(new DefaultDisposableSingleObserver<List<DealerSpecialFeedItem>>(getBaseActivity()) {

                            @Override
                            public void onSuccess(List<DealerSpecialFeedItem> specials) {
                                super.onSuccess(specials);
                                // Recomputed by comparing ids with the store's current user, not
                                // the user value passed through the zip. This overrides the true
                                // set earlier for mono-dealer mode.
                                isFavoriteDealer = userStore.getUser().getFavoriteDealer() != null && userStore.getUser().getFavoriteDealer().getId().equals(DealerInfoFragment.this.dealer.getId());
                                if (dealerInfoActivity != null) {
                                    // Passes the method's argument, which is null in mono-dealer
                                    // mode, not the loaded full dealer.
                                    dealerInfoActivity.setDealer(dealer);
                                }
                                // Runs last because it reads every field the chain filled.
                                initUI();
                            }

                        }));
    }

    private void initDealers(DealerShort dealer) {
        initDealer(dealer);
    }

    private void initMonoDealer() {
        initDealer(null);
    }

    /**
     * Takes only the first emission, and errors are ignored. The guard changes state only if the
     * dealer is still marked favourite, then refreshes road assists.
     */
    private void deleteFavorite(Dealer dealer) {
        registerLongLiveSubscription(dealersStore.deleteFavorite(dealer)
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .subscribe((user) -> {
                    if (isFavoriteDealer) {
                        isFavoriteDealer = false;
                        setItemFavorite(isFavoriteDealer);
                        updateRoadAssists();
                    }
                }, (e) -> {
                }));
    }

    /**
     * There is no firstOrError here, so each emission reaches the callback. The guard lets only
     * the first emission flip the state and show the toast. Errors are ignored.
     */
    private void makeFavorite(Dealer dealer) {
        registerLongLiveSubscription(dealersStore.makeFavorite(dealer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((user) -> {
                    if (!isFavoriteDealer) {
                        isFavoriteDealer = true;
                        setItemFavorite(isFavoriteDealer);
                        Toast.makeText(getActivity(), R.string.Message_DealerInfoFavoriteSuccesed, Toast.LENGTH_SHORT).show();
                        updateRoadAssists();
                    }
                }, (e) -> {
                }));
    }

    /**
     * Both the result and any error of the refresh are ignored.
     */
    private void updateRoadAssists() {
        registerLongLiveSubscription(SupportStore.getInstance().updateRoadAssists().subscribe((r) -> {
        }, (e) -> {
        }));
    }

}
